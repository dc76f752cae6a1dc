package com.evvalio.tickets.ui.bottombarnavigation.busroutes;

import com.evvalio.tickets.ui.Presenter;

/**
 * Adds no members of its own beyond those of Presenter.
 */
public interface BusRouteView extends Presenter {
}
