/*
 * Lists what the activation presenter can ask the dialog to do: show the confirmation, loading,
 * error, no-connection and success screens, and close.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.ViewMarker;

public interface ActivateView extends ViewMarker {
    void showConfirmation(Ticket ticket);

    void showError(String msg);

    void setLoading(boolean loading);

    void dismissDialog(boolean runCallback);

    void showNoConnection();

    void showSuccess();
}
