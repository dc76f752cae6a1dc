package com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.ViewMarker;

/**
 * Contract interface for a View driven by its Presenter.
 */
public interface ExpiredPassView extends ViewMarker {

  /**
   * Both are colour ints from Color.parseColor, start colour then end colour.
   */
  void setGradient(int gradientStart, int gradientEnd);

  void setExpiryDate(String expiresDate);

  void showTicketInfo(Ticket ticket);
}
