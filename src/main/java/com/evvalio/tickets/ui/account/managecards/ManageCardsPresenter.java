/*
 * Actions the card screen sends to its presenter: load a user's cards, ask to remove a card, and
 * remove it after confirmation.
 */
package com.evvalio.tickets.ui.account.managecards;

import com.evvalio.tickets.data.model.PaymentCard;
import com.evvalio.tickets.ui.Presenter;

public interface ManageCardsPresenter extends Presenter {
    void loadCards(String user);
    void onRemoveCard(PaymentCard card);
    void removeCard(PaymentCard card);
}
