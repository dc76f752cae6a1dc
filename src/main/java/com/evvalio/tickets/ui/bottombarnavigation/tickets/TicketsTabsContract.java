/*
 * Presenter contract for the tickets tabs screen; it adds nothing beyond Presenter.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import com.evvalio.tickets.ui.Presenter;

public interface TicketsTabsContract extends Presenter {}
