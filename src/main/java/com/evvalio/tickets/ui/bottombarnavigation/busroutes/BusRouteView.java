package com.evvalio.tickets.ui.bottombarnavigation.busroutes;

import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.Presenter;

import java.util.List;

/**
 * The stop screen's presenter: the stop, its routes filter, route clicks and the favourite.
 */
public interface BusRouteView extends Presenter {
    void setBusStop(BusStop busStop);

    /** Shows only the routes with these names, or all routes when the list is empty. */
    void filterRoutes(List<String> routes);

    /** A click on the first row of a route opens that route. */
    void onRouteClicked(BusRoute busRoute);

    /** A click on any other row may warn that only the first row opens the route. */
    void showRouteWarningIfNeeded();

    void dismissRouteWarning();

    /** The favourite button: adds, renames or removes the stop as a favourite. */
    void onFavouriteClicked();
}
