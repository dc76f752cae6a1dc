package com.evvalio.tickets.ui.bottombarnavigation.route;

import com.evvalio.tickets.data.model.BusLocation;
import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusRouteStop;
import com.evvalio.tickets.data.model.BusRouteWaypoint;
import com.evvalio.tickets.ui.ViewMarker;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;
import java.util.Map;

/**
 * What the route presenter asks the route screen to show.
 */
public interface RouteView extends ViewMarker {
    /** Opens the route's disruptions. */
    void openDisruptions();

    void setLoading(boolean loading);

    void showWaypoints(List<BusRouteWaypoint> waypoints);

    void showRoute(BusRoute busRoute);

    void showBuses(List<BusLocation> busLocations);

    void showStops(List<BusRouteStop> stops);

    /** The departures of the route at the given stop. */
    void showStopRoute(BusRouteStop busStop, BusRoute busRoute);

    void showEmpty();

    /** Whether live buses were found, which shows or hides the bus radar. */
    void setRefreshing(boolean busRefreshing);

    void showBounds(LatLng routeStopCoord, LatLng nearestBusCoord);

    /** Live buses keyed by the list position of their next stop. */
    void showBusLocations(Map<Integer, BusLocation> busLocationMap);
}
