/*
 * Actions the activation screen sends to its presenter: load a ticket, cancel, or activate.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.Presenter;

public interface ActivateView extends Presenter {

    void loadTicket(Ticket ticket);

    void onCancelClicked();

    void onActivateClicked();

}
