/*
 * Events for the boarding-pass screen: the loaded ticket, a device location report, and the start
 * of the lifecycle.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass;

import android.location.Location;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.Presenter;

public interface BoardingPassPresenter extends Presenter {
    void onTicketLoaded(Ticket ticket);

    void onLocationReceived(Location location);

    @Override
    void onStart();
}
