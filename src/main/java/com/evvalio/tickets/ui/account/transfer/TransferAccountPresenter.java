/*
 * Actions that the transfer screen and its dialog buttons forward to the presenter.
 */
package com.evvalio.tickets.ui.account.transfer;

import com.evvalio.tickets.ui.Presenter;

public interface TransferAccountPresenter extends Presenter {

    void openContactForm();

    void closeScreen();

    void onTransferEligibility(boolean canTransfer);

    void requestTransfer();

}
