/*
 * Validates a typed voucher code with the voucher repository and turns the result into calls on
 * the claim view. The view stores the code through setVoucherCode and triggers loadUserAccount,
 * which fetches the account only when an access token is set; onRedeemClicked then redeems with
 * that account's email, or null without one. The result enum picks a single outcome, and an
 * invalid-email result makes the view prompt for an address that returns through onEmailSubmitted
 * for another attempt. Credit results make a further balance request before the success dialog,
 * and every subscription is added to the view disposables.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.claim;

import com.f2prateek.rx.preferences2.Preference;
import com.evvalio.tickets.analytics.AuthTokenStore;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.UserAccount;
import com.evvalio.tickets.data.model.VoucherErrorResponse;
import com.evvalio.tickets.data.model.VoucherValidation;
import com.evvalio.tickets.data.model.VoucherValidationResult;
import com.evvalio.tickets.data.model.VoucherValidationResultEnum;
import com.evvalio.tickets.data.model.VoucherValue;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.data.source.VoucherRepository;
import com.evvalio.tickets.rx.SchedulersKt;
import com.evvalio.tickets.ui.BasePresenter;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import timber.log.Timber;

import java.util.Collections;
import java.util.List;

public final class ClaimVoucherPresenterImpl
    extends BasePresenter<ClaimVoucherView>
    implements ClaimVoucherPresenter {
  private final AccountRepository accountManager;

  /**
   * Only tested for being set; its value is not read in this class.
   */
  private final Preference<String> tokenPreference;

  private final VoucherRepository voucherManager;

  /**
   * Set on each text change of the code field; redeemVoucher and onEmailSubmitted throw if it was
   * never set.
   */
  private String voucherCode;

  /**
   * Null until the request in loadUserAccount succeeds, and stays null when no token is set.
   */
  private UserAccount account;

  /**
   * Each set bit in the mask replaces one argument with its shared default: 2 the account
   * repository, 4 the access token preference, 8 the voucher repository; the activity passes 14,
   * so all three nulls are replaced, and the view is never defaulted.
   */
  public ClaimVoucherPresenterImpl(ClaimVoucherView view, AccountRepository accountManager, Preference<String> tokenPreference, VoucherRepository voucherManager, int defaultsMask, DefaultConstructorMarker marker) {
    this(view,
        (defaultsMask & 2) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager,
        (defaultsMask & 4) != 0 ? AuthTokenStore.INSTANCE.getAccessToken() : tokenPreference,
        (defaultsMask & 8) != 0 ? ManagerServices.INSTANCE.getVoucherManager() : voucherManager);
  }

  /**
   * Runs after a credit redeem: a successful balance read shows credit and balance, while a failed
   * one is logged and still reports the credit, without a balance.
   */
  private final void applyCreditBalance(final float voucherValue) {
    Disposable disposable = SchedulersKt.applySchedulers(accountManager.getBalance()).subscribe(new Consumer<Float>() {

      @Override
      public final void accept(Float it1) {
        // getView can return null, in which case the result is dropped with nothing shown.
        ClaimVoucherView view = getView();
        if (view != null) {
          Intrinsics.checkExpressionValueIsNotNull(it1, "it");
          view.showCreditApplied(voucherValue, it1.floatValue());
        }
      }

    }, new Consumer<Throwable>() {

      @Override
      public final void accept(Throwable it1) {
        Timber.e(it1, "error getting balance");
        ClaimVoucherView view = getView();
        if (view != null) {
          view.showCreditAppliedNoBalance(voucherValue);
        }
      }

    });
    Intrinsics.checkExpressionValueIsNotNull(disposable, "accountManager.getBalanc\u2026amount)\n                }");
    DisposableKt.addTo(disposable, getViewDisposables());
  }

  private final void redeemVoucher(String email) {
    ClaimVoucherView view = getView();
    if (view != null) {
      // The progress stays visible while the request runs. Each view outcome hides it again.
      view.showProgress(true);
    }

    VoucherRepository voucherRepository = voucherManager;
    // Throws if no code was ever stored, which the text field's initial emission normally
    // prevents.
    String string = voucherCode;
    if (string == null) {
      Intrinsics.throwUninitializedPropertyAccessException("voucherCode");
    }
    UserAccount currentAccount = account;
    String userId;
    // Without a loaded account, or with an account lacking an id, an empty user id is sent instead
    // of null.
    if (currentAccount == null || (userId = currentAccount.getUserId()) == null) {
      userId = "";
    }
    // The last argument to validateVoucher is always an empty list here.
    List<Integer> emptyList = Collections.emptyList();
    Intrinsics.checkExpressionValueIsNotNull(emptyList, "Collections.emptyList()");
    Disposable disposable = SchedulersKt.applySchedulers(voucherRepository.validateVoucher(string, userId, email, emptyList)).subscribe(new Consumer<VoucherValidationResult>() {

      @Override
      public final void accept(VoucherValidationResult it1) {
        VoucherValidationResultEnum value = it1.getValidationRes();
        // The three REDEEMED_CREDIT_* results share one path; a credit result without a validation
        // or value counts as a credit of 0 and still fetches the balance.
        if (CollectionsKt.listOf(new VoucherValidationResultEnum[] {VoucherValidationResultEnum.REDEEMED_CREDIT_MULTI_PRODUCT, VoucherValidationResultEnum.REDEEMED_CREDIT_ONE_PRODUCT, VoucherValidationResultEnum.REDEEMED_CREDIT_WITHOUT_PRODUCT}).contains(value)) {
          VoucherValidation validation = it1.getVoucherValidation();
          VoucherValue voucherValue;
          float amount;
          if (validation != null && (voucherValue = validation.getValue()) != null) {
            amount = voucherValue.getAmount();
          } else {
            amount = 0.0F;
          }
          applyCreditBalance(amount);
        }
        else if (value == VoucherValidationResultEnum.PROMOTION_VALID_REDEEM_AT_CHECKOUT) {
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showRedeemAtCheckout();
          }
        }
        else if (value == VoucherValidationResultEnum.CREDIT_REQUIRES_LOGIN) {
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showLoginRequired();
          }
        }
        else if (value == VoucherValidationResultEnum.INVALID) {
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showInvalidCode();
          }
        }
        else if (value == VoucherValidationResultEnum.ERROR_INVALID_EMAIL) {
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showEnterEmail();
          }
        }
        else if (value == VoucherValidationResultEnum.ERROR_RESPONSE) {
          ClaimVoucherView view = getView();
          if (view != null) {
            VoucherErrorResponse errorResponse = it1.getErrorResponse();
            // A missing error body gives null, which showError replaces with the generic message.
            view.showError(errorResponse != null ? errorResponse.getMessage() : null);
          }
        }
        else {
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showGenericError();
          }
        }
      }

    }, new Consumer<Throwable>() {

      @Override
      public final void accept(Throwable it1) {
        // A failed request, as opposed to a negative result, also ends in the generic error after
        // logging.
        Timber.e(it1, "error validate/redeem voucher");
        ClaimVoucherView view = getView();
        if (view != null) {
          view.showGenericError();
        }
      }

    });
    Intrinsics.checkExpressionValueIsNotNull(disposable, "voucherManager.validateR\u2026Error()\n                }");
    DisposableKt.addTo(disposable, getViewDisposables());
  }

  @Override
  public void onRedeemClicked() {
    // With no account loaded the email sent is null; if the answer is ERROR_INVALID_EMAIL the view
    // then prompts for an address.
    redeemVoucher(account != null ? account.getEmailAddress() : null);
  }

  @Override
  public void onEmailSubmitted(String emailAddress) {
    Intrinsics.checkParameterIsNotNull(emailAddress, "emailAddress");
    CharSequence string = voucherCode;
    if (string == null) {
      Intrinsics.throwUninitializedPropertyAccessException("voucherCode");
    }
    // Nothing to submit without a voucher code.
    if (string.length() == 0 || StringsKt.isBlank((CharSequence)voucherCode)) {
      return;
    }
    // A blank address such as "  " reopens the prompt instead of sending a request.
    if (StringsKt.isBlank(emailAddress)) {
      ClaimVoucherView view = getView();
      if (view != null) {
        view.showEnterEmail();
      }
      return;
    }
    redeemVoucher(emailAddress);
  }

  @Override
  public void loadUserAccount() {
    // Without a stored token no request is made, so account stays null and no error is shown.
    if (tokenPreference.isSet()) {
      Disposable disposable = SchedulersKt.applySchedulers(accountManager.getUserAccount()).subscribe(new Consumer<UserAccount>() {

        @Override
        public final void accept(UserAccount userAccount) {
          account = userAccount;
        }

      }, new Consumer<Throwable>() {

        @Override
        public final void accept(Throwable it1) {
          // A failed account load shows the generic error but still leaves redeeming possible with
          // no account.
          Timber.e(it1, "error getting account");
          ClaimVoucherView view = getView();
          if (view != null) {
            view.showGenericError();
          }
        }

      });
      Intrinsics.checkExpressionValueIsNotNull(disposable, "accountManager.getUserAc\u2026r()\n                    }");
      DisposableKt.addTo(disposable, getViewDisposables());
    }
  }

  @Override
  public void setVoucherCode(String voucherCode) {
    Intrinsics.checkParameterIsNotNull(voucherCode, "voucherCode");
    // Overwritten on every change with no trimming, so surrounding spaces are sent as typed.
    this.voucherCode = voucherCode;
  }

  /**
   * All four arguments must be non-null; the view goes to BasePresenter before the checks run.
   */
  public ClaimVoucherPresenterImpl(ClaimVoucherView view, AccountRepository accountManager, Preference<String> tokenPreference, VoucherRepository voucherManager) {
    super(view);
    Intrinsics.checkParameterIsNotNull(view, "view");
    Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
    Intrinsics.checkParameterIsNotNull(tokenPreference, "tokenPreference");
    Intrinsics.checkParameterIsNotNull(voucherManager, "voucherManager");
    this.accountManager = accountManager;
    this.tokenPreference = tokenPreference;
    this.voucherManager = voucherManager;
  }

}
