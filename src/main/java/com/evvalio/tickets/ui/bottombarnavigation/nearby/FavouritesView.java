package com.evvalio.tickets.ui.bottombarnavigation.nearby;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListView;

/**
 * This [View] shows a list of [BusStop]s saved as favourites by the user.
 */
public interface FavouritesView extends BusStopListView {

    /**
     * Called with the favourite stop that was removed.
     */
    void onStopRemoved(BusStop stop);

    /**
     * Called with the favourite stop the user tapped.
     */
    void onStopClicked(BusStop stop);

    /** Called when an attempt to rename a favourite bus stop has failed */
    void showRenameFailure();
}
