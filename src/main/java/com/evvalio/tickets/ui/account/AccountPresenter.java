/*
 * Declares the actions of the account screen: applying and validating vouchers, managing cards,
 * adding credit, refreshing the balance, opening account details and logging out.
 */
package com.evvalio.tickets.ui.account;

import com.evvalio.tickets.ui.ClaimPresenter;

public interface AccountPresenter extends ClaimPresenter {
    void applyVoucherCode(String code);

    void onManageCardsClicked();

    void logout();

    void openAccountDetails();

    void onAddCreditClicked();

    void refreshBalance();

    void validateVoucher(String email);
}
