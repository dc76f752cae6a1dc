/*
 * Screen operations the tickets tabs presenter drives: first-use tips and the ticket list.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import com.evvalio.tickets.ui.ViewMarker;

public interface TicketsTabsView extends ViewMarker {
    void showFirstUseTips();

    void showTicketList();
}
