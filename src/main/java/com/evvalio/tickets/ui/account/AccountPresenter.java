package com.evvalio.tickets.ui.account;

import com.evvalio.tickets.ui.ClaimPresenter;

/**
 * Actions the account screen can trigger. Results come back through AccountView.
 */
public interface AccountPresenter extends ClaimPresenter {
    void applyVoucherCode(String code);

    void loadUserId();

    void logout();

    void openAccountDetails();

    void openLogin();

    void refreshBalance();

    void validateVoucher(String email);
}
