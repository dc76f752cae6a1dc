package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import com.evvalio.tickets.ui.Presenter;

/**
 * Presenter contract for ticket activation; it adds nothing beyond Presenter.
 */
public interface ActivateContract extends Presenter {}
