/*
 * Names the two stop tabs, favourites and then nearby, each holding the string resource id used as
 * its title.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.R;

public enum NearbyFavouriteTab {

    FAVOURITES(R.string.fav_stops),
    NEARBY(R.string.stops_near_you);

    private final int titleRes;

    private NearbyFavouriteTab(final int titleRes) {
        this.titleRes = titleRes;
    }

    public final int getTitleRes() {
        return this.titleRes;
    }
}
