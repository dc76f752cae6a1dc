/*
 * Account screen that shows the user's name, email and credit balance, with buttons to add credit,
 * manage cards, update details and sign out. Button taps and the drawer logout go to the
 * AccountPresenter. The presenter answers through the AccountView methods here, which toggle a
 * loading overlay and an error bar or open dialogs; several of those dialogs finish the activity
 * when dismissed. The toolbar and username are computed lazily and cached for the activity's life,
 * and views are looked up through an id-keyed cache. The presenter is created in onCreate, so
 * anything that reaches it must run after that.
 */
package com.evvalio.tickets.ui.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.NavigationDrawerActivity;
import com.evvalio.tickets.ui.account.login.LoginActivity;
import com.evvalio.tickets.ui.account.managecards.ManageCardsActivity;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.activation.LogoutConfirmDialog;
import com.evvalio.tickets.ui.activation.LogoutResultDialog;
import com.evvalio.tickets.ui.activation.TextEntryDialog;
import com.evvalio.tickets.ui.activation.VoucherDialog;
import com.evvalio.tickets.ui.webview.WebViewActivity;
import com.evvalio.tickets.util.CurrencyFormatter;

import java.util.Arrays;
import java.util.HashMap;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.StringCompanionObject;

public final class AccountActivity extends NavigationDrawerActivity<AccountPresenter> implements AccountView {
    /**
     * Property references for the two lazy properties, filled once by the static initializer. The
     * getters fetch their entry but take the value from the Lazy alone.
     */
    static final KProperty[] $$delegatedProperties;
    public static final AccountActivity.Launcher launcher;
    /**
     * Maps view id to View for findCachedView. It is created on the first lookup.
     */
    private HashMap viewCache2;
    /**
     * getCheckedItemId returns this as the navigation item to mark checked.
     */
    private final int navigationItemId;
    /**
     * Resolved on the first getToolbar call and then cached, even if the result is null because
     * the layout is not yet set. onCreate first reads it right after setContentView.
     */
    private final Lazy toolbarLazy;
    /**
     * Asks the presenter for the username once, and later calls return the cached value. It must
     * therefore first be read after setPresenter in onCreate.
     */
    private final Lazy usernameLazy;
    
    /**
     * Only builds the lazy holders. Neither runs until its getter is first called, because the
     * views and the presenter do not exist yet.
     */
    public AccountActivity() {
        this.navigationItemId = R.id.nav_account;
        this.toolbarLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Toolbar>() {
            @Override
            public Toolbar invoke() {
                return (Toolbar)AccountActivity.this.findCachedView(R.id.account_toolbar);
            }
        });
        this.usernameLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<String>() {
            @Override
            public String invoke() {
                return AccountActivity.presenterOf(AccountActivity.this).getUsername();
            }
        });
    }
    
    @Override
    protected Toolbar getToolbar() {
        Lazy lazy = this.toolbarLazy;
        KProperty property = $$delegatedProperties[0];
        return (Toolbar)lazy.getValue();
    }
    
    @Override
    protected int getCheckedItemId() {
        return this.navigationItemId;
    }
    
    @Override
    protected String getUserName() {
        Lazy lazy = this.usernameLazy;
        KProperty property = $$delegatedProperties[1];
        return (String)lazy.getValue();
    }
    
    /**
     * Shows or collapses the error bar. It uses GONE, not INVISIBLE, so the layout reclaims the
     * bar's space while it is hidden.
     */
    private final void setHeaderVisible(boolean visible) {
        TextView errorBar = (TextView)this.findCachedView(R.id.account_error_bar);
        int visibility = visible ? View.VISIBLE : View.GONE;
        errorBar.setVisibility(visibility);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before any getter can read usernameLazy, which reaches the presenter through
        // presenterOf.
        this.setPresenter(new AccountPresenterImpl(this, null, null, null, null, null, null, 126, null));
        this.setContentView(R.layout.activity_account);
        // First read of the toolbar lazy. It comes after setContentView so findViewById can find
        // the toolbar.
        this.setSupportActionBar(this.getToolbar());
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.account_title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_ham_menu_white);
            actionBar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.background_gradient));
        }
        
        ((Button)this.findCachedView(R.id.account_add_credit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The add-credit button goes to onAddCreditClicked.
                AccountActivity.presenterOf(AccountActivity.this).onAddCreditClicked();
            }
        });
        ((Button)this.findCachedView(R.id.account_manage_cards)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Manage cards calls onManageCardsClicked and does not open ManageCardsActivity directly.
                AccountActivity.presenterOf(AccountActivity.this).onManageCardsClicked();
            }
        });
        ((Button)this.findCachedView(R.id.account_update)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AccountActivity.presenterOf(AccountActivity.this).openAccountDetails();
            }
        });
        ((Button)this.findCachedView(R.id.account_signout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Sign-out first shows a confirmation dialog, and logout runs only from that
                // dialog's action.
                AccountActivity.onSignOutRequested(AccountActivity.this);
            }
        });
        // Requested last, after the layout and listeners are set up, so view updates from the
        // presenter have views to find.
        this.getPresenter().refreshBalance();
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        if (item.getItemId() == android.R.id.home) {
            // The home icon shows the menu indicator, so it goes to the navigation handler instead
            // of finishing the screen.
            super.onNavigationIconClick();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        
        return handled;
    }
    
    /**
     * Hides the spinner and opens a text prompt. Whatever the user enters is sent to the
     * presenter's validateVoucher.
     */
    @Override
    public void showInvalidEmail() {
        this.setLoading(false);
        String title = this.getString(R.string.claim_enter_email_title);
        String msg = this.getString(R.string.claim_enter_email_msg);
        String hint = this.getString(R.string.claim_enter_email_hint);
        // invoke adapts the generic Function1 to a String call and returns Unit, as the Kotlin
        // function type requires.
        kotlin.jvm.functions.Function1 callback = new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object p1) {
                this.onEntered((String)p1);
                return Unit.INSTANCE;
            }
            
            public final void onEntered(String it) {
                AccountActivity.presenterOf(AccountActivity.this).validateVoucher(it);
            }
        };
        (new TextEntryDialog(this, title, msg, hint, callback)).show();
    }
    
    @Override
    public void showVoucherDialog() {
        // Entered codes go to applyVoucherCode. The loading state is left unchanged, unlike in the
        // other dialogs here.
        kotlin.jvm.functions.Function1 callback = new kotlin.jvm.functions.Function1() {
            @Override
            public Object invoke(Object p1) {
                this.onEntered((String)p1);
                return Unit.INSTANCE;
            }
            
            public final void onEntered(String it) {
                AccountActivity.presenterOf(AccountActivity.this).applyVoucherCode(it);
            }
        };
        (new VoucherDialog(this, VoucherDialog.VoucherDialogType.CREDIT, callback, null, 8, null)).show();
    }
    
    @Override
    protected void onLogout() {
        // Logs out at once, without the confirmation dialog that the sign-out button shows.
        this.getPresenter().logout();
    }
    
    @Override
    public void showError(String errorMessage) {
        // The error bar stays visible until showAccountCredit hides it again.
        this.setLoading(false);
        this.setHeaderVisible(true);
        TextView errorBar = (TextView)this.findCachedView(R.id.account_error_bar);
        errorBar.setText(errorMessage);
    }

    @Override
    public void showInvalidVoucher() {
        // Resolves the text and delegates, so loading ends and the error bar appears just as in
        // showError.
        String invalidCodeMsg = this.getString(R.string.claim_invalid_code);
        this.showError(invalidCodeMsg);
    }

    @Override
    public void showGenericError() {
        String genericErrorMsg = this.getString(R.string.generic_error_message);
        this.showError(genericErrorMsg);
    }

    @Override
    public void openManageCards(String userId) {
        ManageCardsActivity.Companion.start(this, userId);
    }

    @Override
    public void showAccountUrl(String url) {
        WebViewActivity.Companion.start(this, url);
    }

    @Override
    public void showRedeemAtCheckout() {
        // Tells the user that credit is redeemed at checkout. The dialog's action opens login, and
        // dismissing the dialog closes the account screen.
        this.setLoading(false);
        kotlin.jvm.functions.Function0 action = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.onLoginRequested(AccountActivity.this);
                return Unit.INSTANCE;
            }
        };
        ButtonDialog dialog = new ButtonDialog(this, action, null, null, 12, null);
        String title = this.getString(R.string.claim_redeem_checkout_title);
        dialog.setTitleText(title);
        String text = this.getString(R.string.claim_redeem_checkout_desc);
        dialog.setMessageText(text);
        text = this.getString(R.string.generic_ok);
        dialog.setCancelText(text);
        kotlin.jvm.functions.Function0 dismissAction = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.this.finish();
                return Unit.INSTANCE;
            }
        };
        dialog.setDismissCallback(dismissAction);
        dialog.show();
    }

    @Override
    public void showBalance(float balance) {
        // Formats through CurrencyFormatter after boxing the float. Each call replaces the balance
        // text.
        TextView balanceView = (TextView)this.findCachedView(R.id.account_credit_balance);
        balanceView.setText(CurrencyFormatter.INSTANCE.formatCurrency(Float.valueOf(balance)));
    }
    
    @Override
    public void showLoginRequired() {
        // Built like showRedeemAtCheckout, but it also labels the blue button and uses its own
        // cancel label. Its action opens login, and dismissing it closes the screen.
        this.setLoading(false);
        kotlin.jvm.functions.Function0 action = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.onLoginRequested(AccountActivity.this);
                return Unit.INSTANCE;
            }
        };
        ButtonDialog dialog = new ButtonDialog(this, action, null, null, 12, null);
        String title = this.getString(R.string.claim_requires_login_title);
        dialog.setTitleText(title);
        String text = this.getString(R.string.claim_requires_login_desc);
        dialog.setMessageText(text);
        text = this.getString(R.string.claim_dialog_blue_btn);
        dialog.setBlueButtonText(text);
        text = this.getString(R.string.claim_dialog_cancel);
        dialog.setCancelText(text);
        kotlin.jvm.functions.Function0 dismissAction = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.this.finish();
                return Unit.INSTANCE;
            }
        };
        dialog.setDismissCallback(dismissAction);
        dialog.show();
    }
    
    @Override
    public void showLogoutResult(boolean success) {
        // The screen closes when this dialog is dismissed, whether logout succeeded or not.
        // success is only passed to the dialog.
        kotlin.jvm.functions.Function0 onDismiss = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.this.finish();
                return Unit.INSTANCE;
            }
        };
        (new LogoutResultDialog(this, onDismiss, success)).show();
    }
    
    @Override
    public void showAccountCredit(String name, String email, float balance) {
        TextView field = (TextView)this.findCachedView(R.id.account_name);
        field.setText(name);
        field = (TextView)this.findCachedView(R.id.account_email);
        field.setText(email);
        this.showBalance(balance);
        // The spinner stays on while email is null or blank. An email of only spaces keeps loading
        // visible, and any non-blank email hides it.
        boolean emailMissing = email == null || kotlin.text.StringsKt.isBlank(email);
        this.setLoading(emailMissing);
        // A successful load also hides any error that showError left behind.
        this.setHeaderVisible(false);
    }
    
    @Override
    public void setLoading(boolean loading) {
        // The progress bar and its backdrop always switch together, so the backdrop never shows
        // without the spinner.
        ProgressBar progress = (ProgressBar)this.findCachedView(R.id.account_progress);
        int visibility = loading ? View.VISIBLE : View.GONE;
        progress.setVisibility(visibility);
        View background = this.findCachedView(R.id.account_progress_background);
        visibility = loading ? View.VISIBLE : View.GONE;
        background.setVisibility(visibility);
    }

    @Override
    public void showVoucherAmount(float credit) {
        this.setLoading(false);
        // Opens a dialog that reports only the applied credit. Dismissing it closes the screen.
        ButtonDialog dialog = new ButtonDialog(this, null, null, null, 14, null);
        String title = this.getString(R.string.claim_credit_applied_title);
        dialog.setTitleText(title);
        // credit is the only format argument of the resource string, and Resources.getString
        // formats it.
        String text = this.getResources().getString(R.string.claim_credit_applied_no_balance, Float.valueOf(credit));
        dialog.setMessageText(text);
        text = this.getString(R.string.generic_ok);
        dialog.setCancelText(text);
        kotlin.jvm.functions.Function0 onDismiss = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.this.finish();
                return Unit.INSTANCE;
            }
        };
        dialog.setDismissCallback(onDismiss);
        dialog.show();
    }
    
    @Override
    public void showAmounts(float currentBalance, float credit) {
        this.setLoading(false);
        // Works like showVoucherAmount, but reports the current balance as well as the credit.
        ButtonDialog dialog = new ButtonDialog(this, null, null, null, 14, null);
        String title = this.getString(R.string.claim_credit_applied_title);
        dialog.setTitleText(title);
        String format = this.getString(R.string.claim_credit_applied);
        StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
        Object[] args = new Object[]{currentBalance, credit};
        // String.format uses the default locale. currentBalance is the first argument and credit
        // the second, so the resource's placeholders must follow that order.
        String text = String.format(format, Arrays.copyOf(args, args.length));
        dialog.setMessageText(text);
        format = this.getString(R.string.generic_ok);
        dialog.setCancelText(format);
        kotlin.jvm.functions.Function0 onDismiss = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.this.finish();
                return Unit.INSTANCE;
            }
        };
        dialog.setDismissCallback(onDismiss);
        dialog.show();
    }
    
    /**
     * A null lookup is stored, but because get returns null the next call retries findViewById.
     */
    public View findCachedView(int id) {
        if (this.viewCache2 == null) {
            this.viewCache2 = new HashMap();
        }
        
        View view = (View)this.viewCache2.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache2.put(id, view);
        }
        
        return view;
    }
    
    static {
        // Index 0 is the toolbar and 1 is the username. getToolbar and getUserName read them by
        // these indexes.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl toolbarProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountActivity.class), "toolbar", "getToolbar()Landroidx/appcompat/widget/Toolbar;");
        Reflection.property1(toolbarProperty);
        properties[0] = toolbarProperty;
        PropertyReference1Impl usernameProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(AccountActivity.class), "username", "getUsername()Ljava/lang/String;");
        Reflection.property1(usernameProperty);
        properties[1] = usernameProperty;
        $$delegatedProperties = properties;
        // Single shared launcher, built once when the class loads, after the property array is
        // filled.
        AccountActivity.Launcher created = new AccountActivity.Launcher(null);
        launcher = created;
    }
    
    public static final class Launcher {
        public final void start(Activity context) {
            // Starts the screen with no extras. Everything it shows comes from the presenter.
            context.startActivity(new Intent(context, AccountActivity.class));
        }
        
        private Launcher() {
        }
        
        public Launcher(kotlin.jvm.internal.DefaultConstructorMarker $constructor_marker) {
            this();
        }
    }
    
    /**
     * Static bridge for the anonymous callbacks. createDrawerListener only starts LoginActivity.
     */
    public static final void onLoginRequested(AccountActivity $this) {
        $this.createDrawerListener();
    }
    
    private final void createDrawerListener() {
        LoginActivity.Companion.start(this);
    }
    
    /**
     * Entry point for the sign-out button. It only shows the confirmation dialog.
     */
    public static final void onSignOutRequested(AccountActivity $this) {
        $this.showSignOutDialog();
    }
    
    /**
     * The dialog's action calls logout on the presenter.
     */
    private final void showSignOutDialog() {
        kotlin.jvm.functions.Function0 action = new kotlin.jvm.functions.Function0() {
            @Override
            public Object invoke() {
                AccountActivity.presenterOf(AccountActivity.this).logout();
                return Unit.INSTANCE;
            }
        };
        (new LogoutConfirmDialog(this, action)).show();
    }
    
    /**
     * Gives the anonymous listeners and callbacks access to the protected getPresenter.
     */
    public static final AccountPresenter presenterOf(AccountActivity $this) {
        return $this.getPresenter();
    }
}
