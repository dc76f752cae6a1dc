/*
 * Runs the login flow inside an embedded WebView and passes the URLs the page navigates to on to
 * the presenter, which either consumes them or lets the WebView load them. onCreate picks the
 * starting point: with intent extras present, the intent's data URL goes straight to handleUrl;
 * otherwise the presenter loads the login page. Two flags decide the progress bar's visibility in
 * createDrawerListener: pageLoading, which follows WebView progress, and requestLoading, which the
 * presenter sets. Back and forward menu items and the back key move through WebView history, and
 * loadUrl wipes cookies, cache and history before it loads.
 */
package com.evvalio.tickets.ui.account.login;

import android.app.Activity;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.NavigationDrawerActivity;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.activation.LogoutResultDialog;
import com.evvalio.tickets.ui.common.KeyboardUtils;
import com.evvalio.tickets.ui.views.WebViewError;

import java.util.HashMap;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Login activity. Shows the login page in an embedded web view and lets
 * the presenter handle the URLs that it loads.
 */
public final class LoginActivity extends NavigationDrawerActivity<LoginPresenter> implements LoginView {
    static final KProperty[] $$delegatedProperties;
    public static final LoginActivity.Companion Companion;
    /**
     * Drawer item reported as checked; fixed to nav_sign_in in the constructor.
     */
    private final int navItemId;
    private final Lazy toolbarLazy;
    private final Lazy usernameLazy;
    /**
     * Set only by the presenter, through setRequestLoading.
     */
    private boolean requestLoading;
    /**
     * Set from WebView progress through setHeaderVisible; either flag alone keeps the progress bar
     * shown.
     */
    private boolean pageLoading;
    /**
     * Null until onCreateOptionsMenu runs, which is why onPageFinished checks both items before
     * using them.
     */
    private MenuItem backwardsItem;
    private MenuItem forwardsItem;

    /**
     * Stores the page-loading flag and recomputes the progress bar visibility; nothing else on
     * screen changes.
     */
    private final void setHeaderVisible(boolean visible) {
        this.pageLoading = visible;
        this.createDrawerListener();
    }

    /**
     * Reloads the current page; reached from the error view's retry action.
     */
    private final void reloadWebView() {
        WebView webView = (WebView)this.findCachedView(R.id.login_webview);
        webView.reload();
    }

    /**
     * Takes one of two paths by API level. From API 22, the asynchronous removeAllCookies and
     * removeSessionCookies report to the logging callbacks, and flush writes the change to
     * storage. Below 22, the same removal runs between startSync and stopSync on
     * CookieSyncManager, and sync pushes it out.
     */
    private final void clearCookies() {
        CookieManager cookieManager = CookieManager.getInstance();
        if (Build.VERSION.SDK_INT >= 22) {
            // Logs whether any cookies existed before they are removed.
            timber.log.Timber.d("Has cookies? %s", Boolean.valueOf(cookieManager.hasCookies()));
            WebView webView = (WebView)this.findCachedView(R.id.login_webview);
            // Only this branch clears the cache here; loadUrl clears it again on both paths.
            webView.clearCache(true);
            cookieManager.removeAllCookies(RemoveAllCookiesCallback.INSTANCE);
            cookieManager.removeSessionCookies(RemoveSessionCookiesCallback.INSTANCE);
            cookieManager.flush();
        } else {
            CookieSyncManager syncManager = CookieSyncManager.createInstance(this);
            syncManager.startSync();
            cookieManager.removeAllCookie();
            cookieManager.removeSessionCookie();
            syncManager.stopSync();
            syncManager.sync();
        }

    }

    @Override
    public void showPasswordChangedDialog() {
        // Adapts the confirm action to the Function0 that ButtonDialog takes. When the dialog
        // invokes it, the presenter is told the password change was acknowledged.
        final class PasswordChangedHandler extends Lambda implements kotlin.jvm.functions.Function0 {

            @Override
            public Object invoke() {
                this.onDialogConfirmed();
                return Unit.INSTANCE;
            }

            public final void onDialogConfirmed() {
                LoginActivity.getPresenter(LoginActivity.this).onPasswordChangeAcknowledged();
            }

            PasswordChangedHandler() {
                super(0);
            }
        }

        ButtonDialog dialog = new ButtonDialog(this, new PasswordChangedHandler(), null, null, 8, null);
        String title = this.getString(R.string.password_changed_title);
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.password_changed_title)");
        dialog.setTitleText(title);
        String message = this.getString(R.string.password_changed_desc);
        Intrinsics.checkExpressionValueIsNotNull(message, "getString(R.string.password_changed_desc)");
        dialog.setMessageText(message);
        String buttonText = this.getString(R.string.generic_ok);
        Intrinsics.checkExpressionValueIsNotNull(buttonText, "getString(R.string.generic_ok)");
        dialog.setBlueButtonText(buttonText);
        dialog.show();
    }

    @Override
    public void setupWebView() {
        // The toolbar becomes the action bar, with a close icon as Up. onOptionsItemSelected
        // routes that home click to onNavigationIconClick.
        this.setSupportActionBar(this.getToolbar());
        androidx.appcompat.app.ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.background_gradient));
        }

        // Retry on the error view reloads the page the WebView currently holds.
        final class RetryClickListener extends Lambda implements kotlin.jvm.functions.Function0 {
            @Override
            public Object invoke() {
                this.onRetryClicked();
                return Unit.INSTANCE;
            }

            public final void onRetryClicked() {
                LoginActivity.retryLoad(LoginActivity.this);
            }

            RetryClickListener() {
                super(0);
            }
        }

        ((WebViewError)this.findCachedView(R.id.login_webview_error)).setOnRetryClicked(new RetryClickListener());
        WebChromeClient defaultChromeClient = new WebChromeClient();
        WebView webView = (WebView)this.findCachedView(R.id.login_webview);
        Intrinsics.checkExpressionValueIsNotNull(webView, "login_webview");
        webView.setWebChromeClient(defaultChromeClient);
        webView = (WebView)this.findCachedView(R.id.login_webview);
        Intrinsics.checkExpressionValueIsNotNull(webView, "login_webview");
        WebSettings webSettings = webView.getSettings();
        Intrinsics.checkExpressionValueIsNotNull(webSettings, "webSettings");
        // JavaScript is enabled for every page this WebView loads.
        webSettings.setJavaScriptEnabled(true);
        // Maps progress to the page-loading flag. Any value below 100, such as 40, shows the
        // progress bar, and exactly 100 clears the flag.
        WebChromeClient progressChromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                LoginActivity.setLoadingState(LoginActivity.this, newProgress != 100);
            }
        };
        webView = (WebView)this.findCachedView(R.id.login_webview);
        Intrinsics.checkExpressionValueIsNotNull(webView, "login_webview");
        webView.setWebChromeClient(progressChromeClient);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                timber.log.Timber.d("URL: %s", url);
                super.onPageFinished(view, url);
                // Either menu item can still be null if the options menu has not been created yet.
                // Each item is enabled only when the WebView has history in that direction.
                MenuItem item = LoginActivity.getBackwardsItem(LoginActivity.this);
                if (item != null) {
                    item.setEnabled(view.canGoBack() ? true : false);
                }

                item = LoginActivity.getForwardsItem(LoginActivity.this);
                if (item != null) {
                    item.setEnabled(view.canGoForward() ? true : false);
                }

                // Finishing a page always clears the page-loading flag, whatever progress last
                // reported.
                LoginActivity.setLoadingState(LoginActivity.this, false);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(description, "description");
                Intrinsics.checkParameterIsNotNull(failingUrl, "failingUrl");
                // Shows the error snackbar and hides the progress bar before the base client
                // handles the error.
                showLoadError();
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(request, "request");
                Intrinsics.checkParameterIsNotNull(errorResponse, "errorResponse");
                // Only main-frame HTTP errors show the error; failing subresources are ignored.
                if (request.isForMainFrame()) {
                    showLoadError();
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(handler, "handler");
                Intrinsics.checkParameterIsNotNull(error, "error");
                // The error is shown first; the base WebViewClient then cancels the load.
                showLoadError();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Intrinsics.checkParameterIsNotNull(view, "view");
                Intrinsics.checkParameterIsNotNull(url, "url");
                // Returning true keeps the WebView from loading a URL the presenter consumed.
                // Otherwise the base client decides, and it lets the WebView load the URL.
                return LoginActivity.getPresenter(LoginActivity.this).handleUrl(url) ? true : super.shouldOverrideUrlLoading(view, url);
            }
        };
        webView = (WebView)this.findCachedView(R.id.login_webview);
        Intrinsics.checkExpressionValueIsNotNull(webView, "login_webview");
        webView.setWebViewClient(webViewClient);
    }

    @Override
    public void loadUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Cookies, cache and history are all cleared before each load, so no earlier cookies carry
        // over and Back cannot reach earlier pages.
        this.clearCookies();
        ((WebView)this.findCachedView(R.id.login_webview)).clearCache(true);
        ((WebView)this.findCachedView(R.id.login_webview)).clearHistory();
        ((WebView)this.findCachedView(R.id.login_webview)).loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Back walks the WebView history first and leaves the screen only when no history is left.
        if (((WebView)this.findCachedView(R.id.login_webview)).canGoBack()) {
            ((WebView)this.findCachedView(R.id.login_webview)).goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setPresenter(new LoginPresenterImpl(this, null, 2, null));
        this.setContentView(R.layout.activity_login);
        Intent intent = this.getIntent();
        Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
        // With extras present, the intent's data URL goes to handleUrl. A null data string throws
        // a NullPointerException here.
        if (intent.getExtras() != null) {
            intent = this.getIntent();
            Intrinsics.checkExpressionValueIsNotNull(intent, "intent");
            String url = intent.getDataString();
            LoginPresenter presenter = this.getPresenter();
             if (url != null) {
                 presenter.handleUrl(url);
             } else {
                 Intrinsics.throwNpe();
                 throw null;
             }

        } else {
            // Without extras, the presenter chooses and loads the login page itself.
            this.getPresenter().loadLoginPage();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        MenuInflater menuInflater = this.getMenuInflater();
        Intrinsics.checkExpressionValueIsNotNull(menuInflater, "menuInflater");
        // Keeps the back and forward items so onPageFinished can enable them from WebView history.
        menuInflater.inflate(R.menu.menu_login, menu);
        this.backwardsItem = menu.findItem(R.id.action_backwards);
        this.forwardsItem = menu.findItem(R.id.action_forwards);
        return true;
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed after super.onDestroy. The null check covers the case where
        // findViewById found no view.
        super.onDestroy();
        WebView webView =
                (WebView)this.findCachedView(R.id.login_webview);
        if(webView != null) {
            webView.destroy();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        boolean handled;
        // The back and forward items return true even when there is no history to move through.
        if(item.getItemId() == android.R.id.home) {
            super.onNavigationIconClick();
            handled = true;
        } else if(item.getItemId() == R.id.action_backwards) {
            WebView webView;
            if(((WebView)this.findCachedView(R.id.login_webview)).canGoBack()) {
                webView = (WebView)this.findCachedView(R.id.login_webview);
                webView.goBack();
                // The presenter hears only about back moves that actually happened.
                this.getPresenter().onBackNavigated();
            }

            handled = true;
        } else if(item.getItemId() == R.id.action_forwards) {
            if(((WebView)this.findCachedView(R.id.login_webview)).canGoForward()) {
                ((WebView)this.findCachedView(R.id.login_webview)).goForward();
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected int getCheckedItemId() {
        return this.navItemId;
    }

    @Override
    protected Toolbar getToolbar() {
        // The toolbar is looked up on first use and the same instance is returned after that.
        Lazy lazy = this.toolbarLazy;
        KProperty property = $$delegatedProperties[0];
        return (Toolbar)lazy.getValue();
    }

    @Override
    protected String getUserName() {
        // The username is read from the presenter once, on first use; later calls return that same
        // value.
        Lazy lazy = this.usernameLazy;
        KProperty property = $$delegatedProperties[1];
        return (String)lazy.getValue();
    }

    /**
     * @param loading Whether this view is loading (true if loading, false otherwise).
     */
    @Override
    public void setRequestLoading(boolean loading) {
        // Kept apart from pageLoading so that a finished page does not hide the bar while a
        // request is still running.
        this.requestLoading = loading;
        this.createDrawerListener();
    }

    /**
     * Recomputes the progress bar: visible when either pageLoading or requestLoading is true, gone
     * only when both are false. Example: a finished page (false) with a request running (true)
     * keeps it visible.
     */
    public final void createDrawerListener() {
        ProgressBar progressBar = (ProgressBar)this.findCachedView(R.id.login_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "login_progress");
        progressBar.setVisibility(this.pageLoading ? View.VISIBLE : (this.requestLoading ? View.VISIBLE : View.GONE));
    }

    @Override
    public void showLoginSuccess() {
        // Hides the keyboard, swaps the content for the success layout and clears the request
        // flag. Tapping the success layout then closes the screen.
        KeyboardUtils.INSTANCE.hideKeyboardForFocus(this);
        RelativeLayout successLayout = (RelativeLayout)this.findCachedView(R.id.login_success);
        Intrinsics.checkExpressionValueIsNotNull(successLayout, "login_success");
        successLayout.setVisibility(View.VISIBLE);
        LinearLayout contentLayout = (LinearLayout)this.findCachedView(R.id.login_content);
        Intrinsics.checkExpressionValueIsNotNull(contentLayout, "login_content");
        contentLayout.setVisibility(View.GONE);
        this.setRequestLoading(false);
        ((RelativeLayout)this.findCachedView(R.id.login_success)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                LoginActivity.this.finish();
            }
        });
    }

    @Override
    protected void onLogout() {
        this.getPresenter().logout();
    }

    public static final class Companion {
        public final void start(Activity context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, LoginActivity.class);
            // Started without flags, so the screen sits on top of the calling activity and finish
            // returns there.
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * The Companion's start as a static call, for Kotlin callers.
     */
    public static final void start(Activity context) {
        Companion.start(context);
    }

    /**
     * Static bridge from the inner WebView client to the private setHeaderVisible.
     */
    public static final void setLoadingState(LoginActivity activity, boolean loading) {
        activity.setHeaderVisible(loading);
    }

    @Override
    public void showLoadError() {
        // Hides the progress bar directly without touching either loading flag, so the next
        // createDrawerListener call can show it again.
        ProgressBar progressBar = (ProgressBar)this.findCachedView(R.id.login_progress);
        Intrinsics.checkExpressionValueIsNotNull(progressBar, "login_progress");
        progressBar.setVisibility(View.GONE);
        Snackbar.make((WebView)this.findCachedView(R.id.login_webview), R.string.generic_error_message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showLogoutResult(boolean showError) {
        LogoutResultDialog dialog = new LogoutResultDialog(this, null, showError);
        dialog.show();
    }

    /**
     * Same per-id caching as elsewhere: the first findViewById result is kept, and a stored null
     * is looked up again on the next call.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    private HashMap viewCache;
    /**
     * Only builds the lazy holders. Neither the toolbar lookup nor the presenter call runs until
     * getToolbar or getUserName is first called, so neither the layout nor the presenter has to
     * exist yet.
     */
    public LoginActivity() {
        this.navItemId = R.id.nav_sign_in;
        final class ToolbarProvider extends Lambda<Toolbar> implements kotlin.jvm.functions.Function0<Toolbar> {

            @Override
            public final Toolbar invoke() {
                return (Toolbar)LoginActivity.this.findCachedView(R.id.login_toolbar);
            }

            ToolbarProvider() {
                super(0);
            }
        }

        this.toolbarLazy = kotlin.LazyKt.lazy(new ToolbarProvider());
        final class UsernameProvider extends Lambda<String> implements kotlin.jvm.functions.Function0<String> {

            @Override
            public final String invoke() {
                return LoginActivity.getPresenter(LoginActivity.this).getUsername();
            }

            UsernameProvider() {
                super(0);
            }
        }

        this.usernameLazy = kotlin.LazyKt.lazy(new UsernameProvider());
    }

    static {
        KProperty[] properties = new KProperty[2];
        // The order here must match the indexes read in getToolbar and getUserName.
        PropertyReference1Impl toolbarProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginActivity.class), "toolbar", "getToolbar()Landroidx/appcompat/widget/Toolbar;");
        Reflection.property1(toolbarProperty);
        properties[0] = toolbarProperty;
        PropertyReference1Impl usernameProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(LoginActivity.class), "username", "getUsername()Ljava/lang/String;");
        Reflection.property1(usernameProperty);
        properties[1] = usernameProperty;
        $$delegatedProperties = properties;
        // Companion is created after the property array, when the class is first loaded.
        Companion = new LoginActivity.Companion(null);
    }


    /**
     * Static accessors through which the inner WebView client reads the menu items and the
     * presenter.
     */
    public static final MenuItem getForwardsItem(LoginActivity activity) {
        return activity.forwardsItem;
    }

    public static final LoginPresenter getPresenter(LoginActivity activity) {
        return activity.getPresenter();
    }

    public static final MenuItem getBackwardsItem(LoginActivity activity) {
        return activity.backwardsItem;
    }

    /**
     * Static bridge from the retry listener to the private reloadWebView.
     */
    public static final void retryLoad(LoginActivity activity) {
        activity.reloadWebView();
    }
}
