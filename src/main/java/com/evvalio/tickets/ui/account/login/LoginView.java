/*
 * Operations the login presenter drives on its screen: loading state, WebView setup and loading,
 * error and success display, and dialogs.
 */
package com.evvalio.tickets.ui.account.login;

import com.evvalio.tickets.ui.ViewMarker;

public interface LoginView extends ViewMarker {
    void setRequestLoading(boolean loading);

    void finish();

    void showLogoutResult(boolean showError);

    void setupWebView();

    void loadUrl(String url);

    void showLoadError();

    void showLoginSuccess();

    void showPasswordChangedDialog();
}
