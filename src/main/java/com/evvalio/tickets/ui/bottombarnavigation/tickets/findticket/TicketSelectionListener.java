/*
 * Combines the Presenter role with the option selection callbacks of BasicTypeAdapter, and adds
 * callbacks for choosing a ticket type or a SwiftCard.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.Presenter;
import com.evvalio.tickets.ui.views.BasicTypeAdapter;

public interface TicketSelectionListener extends Presenter, BasicTypeAdapter.SelectionListener {
  void onTicketTypeSelected(TicketType ticketType);

  void onSwiftCardSelected(SwiftCard swiftCard);
}
