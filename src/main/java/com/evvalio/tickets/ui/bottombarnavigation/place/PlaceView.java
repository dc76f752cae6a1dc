package com.evvalio.tickets.ui.bottombarnavigation.place;

import android.util.Pair;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

/**
 * What the place presenter asks the place screen to show.
 */
public interface PlaceView extends ViewMarker {
    /** True while the map's sheet is expanded, which hides the place header. */
    void setHeaderHidden(boolean hidden);

    /** The place and the stops near it. */
    void showPlaceStops(Pair<Place, List<BusStop>> placeStops);

    void setLoading(boolean isLoading);

    /** Ends loading with the stops unavailable. */
    void hideLoading();
}
