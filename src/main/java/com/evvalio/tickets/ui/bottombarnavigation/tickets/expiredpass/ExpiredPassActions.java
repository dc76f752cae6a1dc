package com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.Presenter;

/**
 * Contract interface for the Presenter, called by its View.
 */
public interface ExpiredPassActions extends Presenter {
  /**
   * Fills the view with the ticket's zone colours, info and expiry date.
   */
  void bindTicket(Ticket ticket);
}
