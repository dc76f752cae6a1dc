/*
 * Callbacks the account presenter uses to update the screen: loading state, balance and credit
 * display, the account URL, voucher outcomes, error messages, and opening card management or the
 * voucher dialog.
 */
package com.evvalio.tickets.ui.account;

import com.evvalio.tickets.ui.ViewMarker;

public interface AccountView extends ViewMarker {
    void showVoucherDialog();

    void showLogoutResult(boolean loggedOut);

    void setLoading(boolean loading);

    void showAccountCredit(String username, String email, float credit);

    void showAccountUrl(String url);

    void showAmounts(float voucherAmount, float balance);

    void showBalance(float balance);

    void showError(String message);

    void showGenericError();

    void showInvalidEmail();

    void showInvalidVoucher();

    void showLoginRequired();

    void showRedeemAtCheckout();

    void openManageCards(String userId);

    void showVoucherAmount(float amount);
}
