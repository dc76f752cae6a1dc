/*
 * Screen operations the activation presenter calls: show or activate a ticket, show success, show
 * an error by resource id, and navigate back.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.ViewMarker;

public interface ActivateScreenView extends ViewMarker {

    void showTicket(Ticket ticket);

    void navigateBack();

    void showActivatedTicket(Ticket ticket);

    void showSuccess();

    void showError(int error);
}
