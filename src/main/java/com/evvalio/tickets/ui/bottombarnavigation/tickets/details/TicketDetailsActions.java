package com.evvalio.tickets.ui.bottombarnavigation.tickets.details;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.Presenter;

/**
 * Contract interface for the Presenter, called by its View.
 */
public interface TicketDetailsActions extends Presenter {

  void buyAgain();

  void onTicketConfirmed(boolean ticketConfirmed);

  void performNextAction();

  /**
   * Must be called before the other actions, which read the stored ticket.
   */
  void setTicket(Ticket ticket);

  void showTermsAndConditions();
}
