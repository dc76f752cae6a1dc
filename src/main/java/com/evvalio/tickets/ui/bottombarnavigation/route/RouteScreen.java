package com.evvalio.tickets.ui.bottombarnavigation.route;

import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusRouteStop;
import com.evvalio.tickets.ui.Presenter;

/**
 * The route screen's presenter: loads a route and the departures at one of its stops.
 */
public interface RouteScreen extends Presenter {
    void loadRoute(BusRoute route);

    void showStop(BusRouteStop stop);
}
