/*
 * Drives a web-view sign-in screen. It builds authorize URLs for a sign-up/sign-in policy and a
 * password-reset policy, loads them in the view, and inspects each URL the view reports through
 * handleUrl. A redirect that carries a code is normally exchanged for a token through the account
 * repository. When codeRequested was set by startPasswordReset, that redirect is instead taken as
 * a finished password change. The loggedIn field keeps the last login state observed, so the
 * screen closes when that state turns from true to false, and every subscription is added to the
 * view disposables.
 */
package com.evvalio.tickets.ui.account.login;

import android.net.Uri;
import android.text.TextUtils;

import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.rxkotlin.DisposableKt;

import io.reactivex.Flowable;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class LoginPresenterImpl extends BasePresenter<LoginView> implements LoginPresenter {
    /**
     * Host of the authorize URL; the builders put https, this authority and then the tenant,
     * oauth2, v2.0 and authorize path segments in that order.
     */
    private static final String AUTHORITY = "login.microsoftonline.com";

    private static final String PATH_TENANT = "b2c-tenant.example";

    private static final String PATH_USERS = "oauth2";

    private static final String PATH_VERSION = "v2.0";

    private static final String PATH_AUTHORIZE = "authorize";

    private static final String PARAM_CLIENT_ID = "client_id";
    private static final String PARAM_RESPONSE_TYPE = "response_type";
    private static final String PARAM_REDIRECT_URI = "redirect_uri";
    private static final String PARAM_RESPONSE_MODE = "response_mode";
    private static final String PARAM_SCOPE = "scope";
    private static final String PARAM_POLICY = "p";

    private static final String CODE_TYPE = "code";

    /**
     * Asks for the code to come back in the redirect's query string, which is why handleUrl reads
     * it with getQueryParameter.
     */
    private static final String RESPONSE_MODE = "query";
    /**
     * Holds a raw space; appendQueryParameter percent-encodes it in the authorize URL, and
     * requestToken receives the same string as is.
     */
    private static final String ENCODED_SCOPES = "openid offline_access";

    /**
     * The two policies differ only in the p parameter; SIGNUP_POLICY is also the policy passed
     * when a code is exchanged for a token.
     */
    private static final String SIGNUP_POLICY = "B2C_1_BasicSignUpSignIn";
    private static final String RESET_POLICY = "B2C_1_PasswordReset";

    private static final String CODE_PARAM = "code";

    private static final String CLIENT_ID = "YOUR_CLIENT_ID";
    /**
     * handleUrl treats any URL starting with this prefix and carrying a non-empty code parameter
     * as the end of a flow.
     */
    private static final String REDIRECT_URL = "https://login.microsoftonline.com/tfp/oauth2/nativeclient/";

    private final AccountRepository accountManager;
    /**
     * Set by startPasswordReset and cleared on back navigation, on the cancel error and after one
     * code redirect, so only the next code after a reset request is read as a password change.
     */
    private boolean codeRequested;
    /**
     * Starts false, so the screen finishes only after a true has been observed and then a false.
     */
    private boolean loggedIn;

    static {
        new Companion(null);
    }

    public LoginPresenterImpl(final LoginView bottomBarNavigationView, final AccountRepository accountManager) {
        super(bottomBarNavigationView);
        this.accountManager = accountManager;
    }

    /**
     * Uses the shared account repository when none is given.
     */
    public LoginPresenterImpl(LoginView view, AccountRepository accountManager, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask marks the repository argument as omitted: mask 2 gives (2 & 2) != 0 and
        // the shared repository from ManagerServices, while mask 0 keeps the argument as passed.
        this(view, (mask & 2) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager);
    }

    @Override
    public void loadLoginPage() {
        final LoginView view = getView();

        if (view != null) {
            // The web view is set up before onPasswordChangeAcknowledged asks it to load the
            // sign-in URL.
            view.setupWebView();
        }

        this.onPasswordChangeAcknowledged();

        // Check for ongoing login
        Disposable disposable = SchedulersKt.applySchedulers(accountManager.observeLoginState())
                .subscribe(status -> {
                    // Close the screen once the user is no longer logged in
                    if (!status && loggedIn) {
                        final LoginView view2 = getView();

                        if (view2 != null) {
                            view2.finish();
                        }
                    }
                    // Updated after the check so the comparison above sees the previous state:
                    // true then false finishes the view, while false then false does not.
                    loggedIn = status;
                }, error -> {
                    // An error ends this subscription, so later login state changes are no longer
                    // seen by it.
                    timber.log.Timber.d(error, "error getting account status");

                    final LoginView view2 = getView();

                    if (view2 != null) {
                        view2.showLoadError();
                    }
                });

        DisposableKt.addTo(disposable, getViewDisposables());
    }

    @Override
    public boolean handleUrl(final String url) {

        // This error code starts the password reset flow
        if (url.contains("error=access_denied&error_description=AADB2C90118")) {
            // The error strings are checked before the URL is parsed; this branch loads the
            // reset-policy page and sets codeRequested.
            startPasswordReset();
            return true;
        } else if (url.contains("AADB2C90091")) {
            // Show the sign in page again
            codeRequested = false;
            // The sign-in page is loaded again, which also starts one more login-state
            // subscription.
            this.onPasswordChangeAcknowledged();
            return true;
        }
        final Uri uri = Uri.parse(url);

        // Detect when we have sucesfully logged in
        boolean handled = false;
        // Both conditions are needed: a code on another URL is ignored, and a redirect with an
        // empty or absent code returns false.
        if (url.startsWith(REDIRECT_URL) && !TextUtils.isEmpty(uri.getQueryParameter(CODE_PARAM))) {
            handled = true;
            // After a reset request the code is not exchanged; the flag is cleared and the view
            // only shows the password-changed dialog.
            if (codeRequested) {
                // This means we have changed password
                codeRequested = false;

                final LoginView view = getView();

                if (view != null) {
                    view.showPasswordChangedDialog();
                }
            } else {
                final LoginView view = getView();

                if (view != null) {
                    // The loading state is switched on before the token request starts.
                    view.setRequestLoading(true);
                }

                // Exchange the authorization code for a token
                Disposable disposable = SchedulersKt.applySchedulers(accountManager.requestToken(CLIENT_ID, "authorization_code", ENCODED_SCOPES, REDIRECT_URL, uri.getQueryParameter(CODE_PARAM), SIGNUP_POLICY))
                        .subscribe(somethingChanged -> {
                            // True from requestToken shows success and tracks the create-account
                            // event; false shows the same load error as a failed request.
                            if (somethingChanged) {
                                final LoginView view2 = getView();

                                if (view2 != null) {
                                    view2.showLoginSuccess();
                                }

                                // Track sign up
                                EventTracker.INSTANCE.trackLoginCreateAccount();
                            } else {
                                final LoginView view2 = getView();

                                if (view2 != null) {
                                    view2.showLoadError();
                                }
                            }
                        }, error -> {
                            timber.log.Timber.d(error, "error getting token and login");

                            final LoginView view2 = getView();

                            if (view2 != null) {
                                view2.showLoadError();
                            }
                        });

                DisposableKt.addTo(disposable, getViewDisposables());
            }
        }

        // True for the reset, cancel and code-redirect cases; every other URL returns false.
        return handled;
    }

    /**
     * Clears the pending password reset.
     */
    @Override
    public void onBackNavigated() {
        codeRequested = false;
    }

    /**
     * Load main sign in page.
     */
    @Override
    public void onPasswordChangeAcknowledged() {
        // Same URL as startPasswordReset except for the p parameter, which here is SIGNUP_POLICY.
        final Uri requestCodeUri = new Uri.Builder()
                .scheme("https")
                .authority(AUTHORITY)
                .appendPath(PATH_TENANT)
                .appendPath(PATH_USERS)
                .appendPath(PATH_VERSION)
                .appendPath(PATH_AUTHORIZE)
                .appendQueryParameter(PARAM_CLIENT_ID, CLIENT_ID)
                .appendQueryParameter(PARAM_RESPONSE_TYPE, CODE_TYPE)
                .appendQueryParameter(PARAM_REDIRECT_URI, REDIRECT_URL)
                .appendQueryParameter(PARAM_RESPONSE_MODE, RESPONSE_MODE)
                .appendQueryParameter(PARAM_SCOPE, ENCODED_SCOPES)
                .appendQueryParameter(PARAM_POLICY, SIGNUP_POLICY)
                .build();

        final LoginView view = getView();

        if (view != null) {
            // The URL loads only when a view is attached, but the subscription below is made
            // either way.
            view.loadUrl(requestCodeUri.toString());
        }

        // Check for ongoing login
        Disposable disposable = SchedulersKt.applySchedulers(accountManager.observeLoginState())
                .subscribe(status -> {
                    // Close the screen once the user is no longer logged in
                    if (!status && loggedIn) {
                        final LoginView view2 = getView();

                        if (view2 != null) {
                            view2.finish();
                        }
                    }
                    loggedIn = status;
                }, error -> {
                    timber.log.Timber.d(error, "error getting account status");

                    final LoginView view2 = getView();

                    if (view2 != null) {
                        view2.showLoadError();
                    }
                });

        DisposableKt.addTo(disposable, getViewDisposables());
    }

    /**
     * Load screen to reset password.
     */
    private void startPasswordReset() {
        final Uri requestCodeUri = new Uri.Builder()
                .scheme("https")
                .authority(AUTHORITY)
                .appendPath(PATH_TENANT)
                .appendPath(PATH_USERS)
                .appendPath(PATH_VERSION)
                .appendPath(PATH_AUTHORIZE)
                .appendQueryParameter(PARAM_CLIENT_ID, CLIENT_ID)
                .appendQueryParameter(PARAM_RESPONSE_TYPE, CODE_TYPE)
                .appendQueryParameter(PARAM_REDIRECT_URI, REDIRECT_URL)
                .appendQueryParameter(PARAM_RESPONSE_MODE, RESPONSE_MODE)
                .appendQueryParameter(PARAM_SCOPE, ENCODED_SCOPES)
                .appendQueryParameter(PARAM_POLICY, RESET_POLICY)
                .build();


        final LoginView view = getView();

        if (view != null) {
            view.loadUrl(requestCodeUri.toString());
        }

        // Set after the load, so the next code redirect seen by handleUrl is treated as the end of
        // a password reset.
        codeRequested = true;
    }

    @Override
    public String getUsername() {
        return accountManager.getUsername();
    }

    @Override
    public Flowable<Boolean> observeLoginState() {
        return accountManager.observeLoginState();
    }

    @Override
    public void logout() {
        Disposable disposable = SchedulersKt.applySchedulers(accountManager.logout())
                .subscribe(loggedOut -> {
                    final LoginView view = getView();

                    if (view != null) {
                        // Passes the repository's result through; an error is reported as false.
                        view.showLogoutResult(loggedOut);
                    }
                }, error -> {
                    timber.log.Timber.d(error, "error logout");
                    final LoginView view = getView();

                    if (view != null) {
                        view.showLogoutResult(false);
                    }
                });

        DisposableKt.addTo(disposable, getViewDisposables());
    }

    /**
     * Holds no members; the public constructor ignores its marker and delegates to the private
     * one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
