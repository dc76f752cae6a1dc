/*
 * Screen where a user types a voucher code and redeems it, acting as the view half of a presenter
 * pair. onCreate sets up the toolbar, creates a ClaimVoucherPresenterImpl with its default
 * repositories, streams each edit of the code field into the presenter and asks it to load the
 * user's account; the redeem button then hands control to the presenter. The presenter answers
 * through the show* methods, which hide the progress bar and either fill the error bar or open a
 * dialog. Every outcome dialog except the email prompt finishes the activity when dismissed, so a
 * finished claim always leaves the screen.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.claim;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.account.login.LoginActivity;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.activation.TextEntryDialog;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;
import java.util.HashMap;

public final class ClaimVoucherActivity
    extends BaseScreen<ClaimVoucherPresenter>
    implements ClaimVoucherView {

  /**
   * Single shared instance through which other screens start this activity; see Launcher.start.
   */
  public static final Launcher launcher = new Launcher(null);

  /**
   * Shows or hides the error bar.
   */
  private final void setErrorBarVisible(boolean visible) {
    // Within this class only showError calls this, passing true, so the bar stays shown once any
    // error has been reported.
    TextView claim_voucher_error_bar = (TextView)_$_findCachedViewById(R.id.claim_voucher_error_bar);
    Intrinsics.checkExpressionValueIsNotNull(claim_voucher_error_bar, "claim_voucher_error_bar");
    claim_voucher_error_bar.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Used by the dialog callbacks of both showLoginRequired and showRedeemAtCheckout.
   */
  private final void openLogin() {
    LoginActivity.Companion.start(this);
  }

  @Override
  public void showLoginRequired() {
    // The presenter shows the progress when a redeem starts. Every outcome hides it first.
    showProgress(false);
    // The callback handed to the dialog opens the login screen; the dialog decides when to invoke
    // it.
    ButtonDialog dialog = new ButtonDialog(this, new Function0<Unit>() {

      @Override
      public Unit invoke() {
        openLogin();
        return Unit.INSTANCE;
      }

    }, null, null, 12, null);
    String string = getString(R.string.claim_requires_login_title);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.claim_requires_login_title)");
    dialog.setTitleText(string);
    String string2 = getString(R.string.claim_requires_login_desc);
    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.claim_requires_login_desc)");
    dialog.setMessageText(string2);
    String string3 = getString(R.string.claim_dialog_blue_btn);
    Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.claim_dialog_blue_btn)");
    dialog.setBlueButtonText(string3);
    String string4 = getString(R.string.claim_dialog_cancel);
    Intrinsics.checkExpressionValueIsNotNull(string4, "getString(R.string.claim_dialog_cancel)");
    dialog.setCancelText(string4);
    // Dismissing the dialog finishes this screen, so the user goes back to the previous screen
    // rather than to the code entry.
    dialog.setDismissCallback(new Function0<Unit>() {

      @Override
      public Unit invoke() {
        finish();
        return Unit.INSTANCE;
      }

    });
    dialog.show();
  }

  @Override
  public void showEnterEmail() {
    // Unlike the other dialogs this one sets no dismiss callback, so the screen is not finished by
    // it and the typed code stays in the field.
    showProgress(false);
    String string = getString(R.string.claim_enter_email_title);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.claim_enter_email_title)");
    String string2 = getString(R.string.claim_enter_email_msg);
    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.claim_enter_email_msg)");
    String string3 = getString(R.string.claim_enter_email_hint);
    Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.claim_enter_email_hint)");
    // The parameter holds the text typed into the email dialog; the presenter asks again if it is
    // blank and otherwise retries the redeem with it.
    Function1<String, Unit> emailSubmitCallback = new Function1<String, Unit>() {

      @Override
      public Unit invoke(String code) {
        Intrinsics.checkParameterIsNotNull(code, "code");
        getPresenter().onEmailSubmitted(code);
        return Unit.INSTANCE;
      }

    };
    TextEntryDialog dialog = new TextEntryDialog(this, string, string2, string3, emailSubmitCallback);
    dialog.show();
  }

  @Override
  public void showInvalidCode() {
    // Goes through showError, which also hides the progress bar.
    showError(getString(R.string.claim_invalid_code));
  }

  @Override
  public void showGenericError() {
    // Same path as showInvalidCode, with the generic message instead.
    showError(getString(R.string.generic_error_message));
  }

  @Override
  public void showRedeemAtCheckout() {
    showProgress(false);
    // Same login callback as showLoginRequired, but only an OK text is set here, with no blue
    // button text.
    ButtonDialog dialog = new ButtonDialog(this, new Function0<Unit>() {

      @Override
      public Unit invoke() {
        openLogin();
        return Unit.INSTANCE;
      }

    }, null, null, 12, null);
    String string = getString(R.string.claim_redeem_checkout_title);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.claim_redeem_checkout_title)");
    dialog.setTitleText(string);
    String string2 = getString(R.string.claim_redeem_checkout_desc);
    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.claim_redeem_checkout_desc)");
    dialog.setMessageText(string2);
    String string3 = getString(R.string.generic_ok);
    Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.generic_ok)");
    dialog.setCancelText(string3);
    dialog.setDismissCallback(new Function0<Unit>() {

      @Override
      public Unit invoke() {
        finish();
        return Unit.INSTANCE;
      }

    });
    dialog.show();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_claim_voucher);
    // Mask 14 is 2 | 4 | 8, so the constructor ignores all three null arguments and takes the
    // account repository, token preference and voucher repository from their shared defaults.
    setPresenter(new ClaimVoucherPresenterImpl(this, null, null, null, 14, null));
    // The toolbar must become the action bar before it is read back below; its home arrow is
    // handled in onOptionsItemSelected.
    setSupportActionBar((Toolbar)_$_findCachedViewById(R.id.claim_voucher_toolbar));
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
      actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
      actionBar.setTitle(R.string.claim_voucher_title);
      actionBar.setBackgroundDrawable(ContextCompat.getDrawable(getApplicationContext(), R.drawable.background_gradient));
    }
    ((ImageView)_$_findCachedViewById(R.id.claim_voucher_btn)).setOnClickListener(new View.OnClickListener() {

      @Override
      public final void onClick(View it1) {
        // Redeem uses whatever code the text stream last stored in the presenter.
        ClaimVoucherActivity.this.getPresenter().onRedeemClicked();
      }

    });
    TextInputEditText claim_voucher_edittext = (TextInputEditText)_$_findCachedViewById(R.id.claim_voucher_edittext);
    Intrinsics.checkExpressionValueIsNotNull(claim_voucher_edittext, "claim_voucher_edittext");
    // Pass each code change to the presenter; the redeem button is enabled only for a non-empty code.
    Disposable disposable = RxTextView.textChanges(claim_voucher_edittext).subscribe(new Consumer<CharSequence>() {

      @Override
      public final void accept(CharSequence input) {
        // RxBinding's textChanges emits the field's current text on subscribe, so the presenter
        // has a code before any click; an empty field stores an empty string and disables the
        // button.
        ClaimVoucherActivity.this.getPresenter().setVoucherCode(input.toString());
        ImageView claim_voucher_btn = (ImageView)ClaimVoucherActivity.this._$_findCachedViewById(R.id.claim_voucher_btn);
        Intrinsics.checkExpressionValueIsNotNull(claim_voucher_btn, "claim_voucher_btn");
        Intrinsics.checkExpressionValueIsNotNull(input, "input");
        claim_voucher_btn.setEnabled(input.length() > 0);
      }

    });
    // The text subscription is kept in the screen's disposables collection rather than dropped.
    Intrinsics.checkExpressionValueIsNotNull(disposable, "claim_voucher_edittext\n \u2026Empty()\n                }");
    DisposableKt.addTo(disposable, getDisposables());
    // The account loads last and asynchronously, so a quick redeem tap can run before it arrives;
    // the presenter then sends a null email and an empty user id.
    getPresenter().loadUserAccount();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    boolean it;
    // Only the toolbar home arrow is handled here: it finishes the screen and returns true, while
    // every other item goes to the superclass.
    switch (item.getItemId()) {
      case android.R.id.home: {
        this.finish();
        it = true;
        break;
      }
      default: {
        it = super.onOptionsItemSelected(item);
        break;
      }
    }
    return it;
  }

  @Override
  public void showError(String errorMessage) {
    // Progress is hidden first, so showInvalidCode and showGenericError, which delegate here, also
    // stop the spinner.
    showProgress(false);
    setErrorBarVisible(true);
    TextView claim_voucher_error_bar = (TextView)_$_findCachedViewById(R.id.claim_voucher_error_bar);
    Intrinsics.checkExpressionValueIsNotNull(claim_voucher_error_bar, "claim_voucher_error_bar");
    // A null message, which the presenter sends when an error result has no error body, falls back
    // to the generic text.
    if (errorMessage == null) {
      errorMessage = getString(R.string.generic_error_message);
    }
    claim_voucher_error_bar.setText(errorMessage);
  }

  @Override
  public void showProgress(boolean show) {
    ProgressBar claim_voucher_progress = (ProgressBar)_$_findCachedViewById(R.id.claim_voucher_progress);
    Intrinsics.checkExpressionValueIsNotNull(claim_voucher_progress, "claim_voucher_progress");
    // GONE rather than INVISIBLE, so the hidden bar takes no layout space.
    claim_voucher_progress.setVisibility(show ? View.VISIBLE : View.GONE);
  }

  @Override
  public void showCreditApplied(float credit, float balance) {
    showProgress(false);
    // Only title, message and OK text are set, with no login callback; dismissing finishes the
    // screen.
    ButtonDialog dialog = new ButtonDialog(this, null, null, null, 14, null);
    String string = getString(R.string.claim_credit_applied_title);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.claim_credit_applied_title)");
    dialog.setTitleText(string);
    StringCompanionObject stringCompanionObject = StringCompanionObject.INSTANCE;
    String formatString = getString(R.string.claim_credit_applied);
    Intrinsics.checkExpressionValueIsNotNull(formatString, "getString(R.string.claim_credit_applied)");
    // Arguments go in the order credit then balance, so for credit 5.0 and balance 12.5 the first
    // placeholder gets 5.0 and the second 12.5; String.format uses the default locale, so the
    // decimal separator follows the device.
    Object[] args = new Object[] {Float.valueOf(credit), Float.valueOf(balance)};
    String format = String.format(formatString, Arrays.copyOf(args, args.length));
    Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");
    dialog.setMessageText(format);
    String string2 = getString(R.string.generic_ok);
    Intrinsics.checkExpressionValueIsNotNull(string2, "getString(R.string.generic_ok)");
    dialog.setCancelText(string2);
    dialog.setDismissCallback(new Function0<Unit>() {

      @Override
      public Unit invoke() {
        finish();
        return Unit.INSTANCE;
      }

    });
    dialog.show();
  }

  @Override
  public void showCreditAppliedNoBalance(float credit) {
    showProgress(false);
    // Shown when the balance lookup failed; only the credit is formatted, through
    // Resources.getString with one argument.
    ButtonDialog dialog = new ButtonDialog(this, null, null, null, 8, null);
    String string = getString(R.string.claim_credit_applied_title);
    Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.claim_credit_applied_title)");
    dialog.setTitleText(string);
    String string2 = getResources().getString(R.string.claim_credit_applied_no_balance, Float.valueOf(credit));
    Intrinsics.checkExpressionValueIsNotNull(string2, "resources.getString(R.st\u2026plied_no_balance, credit)");
    dialog.setMessageText(string2);
    String string3 = getString(R.string.generic_ok);
    Intrinsics.checkExpressionValueIsNotNull(string3, "getString(R.string.generic_ok)");
    dialog.setCancelText(string3);
    dialog.setDismissCallback(new Function0<Unit>() {

      @Override
      public Unit invoke() {
        finish();
        return Unit.INSTANCE;
      }

    });
    dialog.show();
  }

  /**
   * Looks each view up once per id and keeps it in a lazily created map; a null result is stored,
   * but since get then returns null the next call searches again.
   */
  public View _$_findCachedViewById(int i) {
    if (this._$_findViewCache == null) {
      this._$_findViewCache = new HashMap();
    }
    View view = (View)this._$_findViewCache.get(Integer.valueOf(i));
    if (view == null) {
      view = findViewById(i);
      this._$_findViewCache.put(Integer.valueOf(i), view);
    }
    return view;
  }

  /**
   * Created on first lookup; it holds views of this activity keyed by their id.
   */
  private HashMap _$_findViewCache;

  /**
   * Holds no state; it only builds the Intent that opens this screen.
   */
  public static final class Launcher {

    public final void start(Activity activity) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      // An explicit Intent with no extras, so the screen always starts with an empty field and
      // loads the account itself.
      activity.startActivity(new Intent(activity, com.evvalio.tickets.ui.bottombarnavigation.tickets.claim.ClaimVoucherActivity.class));
    }

    private Launcher() {}

    /**
     * The marker argument is not used; this only delegates to the private constructor so the
     * static field can be built.
     */
    public Launcher(DefaultConstructorMarker marker) {
      this();
    }

  }

}
