/*
 * Screen operations the transfer presenter drives: two progress dialogs that can be shown or
 * hidden, result dialogs, opening a web page, and finishing the screen.
 */
package com.evvalio.tickets.ui.account.transfer;

import com.evvalio.tickets.ui.ViewMarker;

public interface TransferAccountView extends ViewMarker {

    void setProgressVisible(boolean progressVisible);

    void setLoading(boolean isLoading);

    void showTransferError();

    void showTransferPrompt();

    void showTransferConfirmation(int transfersRemaining);

    void openUrl(String supportUrl);

    void finish();

}
