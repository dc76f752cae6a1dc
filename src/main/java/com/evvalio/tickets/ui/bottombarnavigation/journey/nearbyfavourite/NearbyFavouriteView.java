package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.ui.ViewMarker;

/**
 * View contract for the container of the favourite and nearby bus stop tabs.
 */
public interface NearbyFavouriteView extends ViewMarker {}
