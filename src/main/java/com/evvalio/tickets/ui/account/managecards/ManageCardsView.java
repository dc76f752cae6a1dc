/*
 * Callbacks the card presenter uses to update the screen: show the card list, an error, the
 * progress state and a removal confirmation.
 */
package com.evvalio.tickets.ui.account.managecards;

import com.evvalio.tickets.data.model.PaymentCard;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

public interface ManageCardsView extends ViewMarker {
    void showCards(List<PaymentCard> cards);
    void showError();
    void showProgress(boolean loading);
    void showRemoveConfirmation(PaymentCard card);
}
