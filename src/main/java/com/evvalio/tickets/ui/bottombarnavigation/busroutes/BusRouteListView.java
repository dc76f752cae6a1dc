package com.evvalio.tickets.ui.bottombarnavigation.busroutes;

import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

/**
 * Calls the list screen receives. showResult pairs the boolean with a message, and setEmptyState
 * toggles the empty view.
 */
public interface BusRouteListView extends ViewMarker {
    void setRefreshing(boolean mBusRouteRefresh);

    void showLoadingIndicator();

    void hideLoadingIndicator();

    void showResult(boolean result, String message);

    void showNearestStop(BusStop busStop);

    void showRoutes(List<BusRoute> routes);

    void setEmptyState(boolean visible);

    void showSuggestions(List<String> place);
}
