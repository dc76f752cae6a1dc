package com.evvalio.tickets.ui.bottombarnavigation.busroutes;

import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

/**
 * Calls the list screen receives. showFavouriteState pairs the favourite flag with the stop's name,
 * and setDetailsHidden hides the stop's details.
 */
public interface BusRouteListView extends ViewMarker {
    void setRefreshing(boolean mBusRouteRefresh);

    void showRouteWarning();

    void showError();

    void showFavouriteState(boolean favourite, String name);

    void showBusStop(BusStop busStop);

    void showRoutes(List<BusRoute> routes);

    void setDetailsHidden(boolean hidden);

    void showRouteNumbers(List<String> routes);
}
