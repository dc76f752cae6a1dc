/*
 * Display contract for the boarding-pass screen that BoardingPassPresenterImpl drives: ticket
 * details, header colours, the countdown split into parts each tick, the expiry date, the word of
 * the day, periodic refresh and the expired-ticket state.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.ViewMarker;

public interface BoardingPassView extends ViewMarker {
    void showTicketDetails(String passengerType, String zone, String mode, String validity);

    void setHeaderColors(int background, int text);

    void updateCountdown(int days, int hours, int minutes, int seconds);

    void showExpiryDate(String etaDate);

    void showWordOfTheDay(String word);

    void refreshScreen();

    void showTicketExpired(Ticket ticket);

    void showNoWordOfTheDay();
}
