/*
 * Display contract that SwiftSeasonPresenterImpl drives; showError takes a string resource id, and
 * showTicketTypes receives tickets mapped to a quantity, which that presenter always sets to 1.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.season;

import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.Map;

import org.joda.time.DateTime;

public interface SwiftSeasonView extends ViewMarker {
    void hideAddPassButton();

    void showError(int message);

    void showTicketCount(int ticketCount, DateTime lastUpdate);

    void showSwiftCard(SwiftCard card);

    void showTicketTypes(Map<Ticket, Integer> map);

    void openAddPass(SwiftCard card);
}
