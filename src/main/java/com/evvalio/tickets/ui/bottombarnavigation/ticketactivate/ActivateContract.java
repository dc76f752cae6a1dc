/*
 * Declares the presenter side of ticket activation: the dialog hands it the ticket and origin,
 * asks it to check connectivity, to activate, and to move between loading states.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.Presenter;

/**
 * Presenter contract for ticket activation: the calls ActivateTicketDialog makes.
 */
public interface ActivateContract extends Presenter {
    void setTicket(Ticket ticket, ActivationOrigin origin);

    void checkConnectivityAndShow();

    void activateTicket();

    void stopLoading();

    void hideLoading();

    void trackAndHideLoading();

    void showLoading();
}
