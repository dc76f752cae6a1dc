package com.evvalio.tickets.ui.account.login;

import com.evvalio.tickets.ui.ClaimPresenter;

/**
 * Login presenter contract.
 */
public interface LoginPresenter extends ClaimPresenter {

    /**
     * Loads the login page.
     */
    void loadLoginPage();

    /**
     * Whether the provided URL is handled by the app.
     *
     * @param url The URL to handle.
     * @return True if the URL was handled and the web view should not load it.
     */
    boolean handleUrl(String url);

    /**
     * Called after the web view navigated back.
     */
    void onBackNavigated();

    /**
     * Called from LoginActivity.onLogout: logs the user out and shows the result through
     * LoginView.showLogoutResult.
     */
    void logout();


    /**
     * Called when the password changed dialog is confirmed.
     */
    void onPasswordChangeAcknowledged();


}
