package com.evvalio.tickets.ui.bottombarnavigation.map.nearbyfavourite.nearby;

import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListView;

/**
 * This [View] shows a list of [BusStop]s close to the user's current location.
 */
public interface NearbyView extends BusStopListView {}
