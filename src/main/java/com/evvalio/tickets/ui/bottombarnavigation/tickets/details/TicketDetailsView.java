/*
 * Lists the calls the ticket-details presenter makes on its screen: displaying or activating a
 * ticket, the boarding pass and its errors, the terms link, buy-again, and the
 * isBoardingPassAvailable query.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.details;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.ViewMarker;

/**
 * Contract interface for a View driven by its Presenter.
 */
public interface TicketDetailsView extends ViewMarker {

  void activateTicket(Ticket ticket);

  void displayTermsUrl(String str);

  void displayTicket(Ticket ticket);

  boolean isBoardingPassAvailable();

  void showBoardingPass(Ticket ticket);

  void showBoardingPassError();

  void showValidityError();

  void startBuyAgain(TicketType ticketType);
}
