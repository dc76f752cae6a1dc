/*
 * Presenter for the stop tabs' container; its one action, requestRefresh, posts a clear-route
 * event on the map bus. The second constructor takes a bit mask: when bit 2 is set, the bus
 * argument is replaced by the shared map bus from BusServices.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.events.MapEvents;
import com.evvalio.tickets.analytics.BusServices;
import com.evvalio.tickets.ui.BasePresenter;

/**
 * Presenter for the [NearbyFavouriteView] that posts an event on the map bus when
 * another tab is selected.
 */
public final class NearbyFavouritePresenter extends BasePresenter<NearbyFavouriteView>
        implements NearbyFavouriteMvpView {

    private final MapEvents rxBusMap;

    public NearbyFavouritePresenter(final NearbyFavouriteView nearbyFavouriteView,
            final MapEvents rxBusMap) {
        super(nearbyFavouriteView);
        this.rxBusMap = rxBusMap;
    }

    public void requestRefresh() {
        // Posts a fresh event on each call, so repeated tab switches each clear the route again.
        this.rxBusMap.post(new MapEvents.ClearRouteEvent());
    }

    public NearbyFavouritePresenter(final NearbyFavouriteView nearbyFavouriteView,
            final MapEvents rxBusMap,
            int mask,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        // For example mask 2 with a null bus yields BusServices' map bus, while mask 0 keeps the
        // given bus. The last argument is not used.
        this(nearbyFavouriteView, (mask & 2) != 0 ? BusServices.INSTANCE.getBusMap() : rxBusMap);
    }
}
