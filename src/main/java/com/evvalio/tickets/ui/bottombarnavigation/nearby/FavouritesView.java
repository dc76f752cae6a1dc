package com.evvalio.tickets.ui.bottombarnavigation.nearby;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListView;

/**
 * This [View] shows a list of [BusStop]s saved as favourites by the user.
 */
public interface FavouritesView extends BusStopListView {

    /**
     * Asks for a new name for the favourite stop.
     */
    void showRenameDialog(BusStop stop);

    /**
     * Asks the user to confirm removing the favourite stop.
     */
    void confirmRemoval(BusStop stop);

    /** Called when an attempt to rename a favourite bus stop has failed */
    void showRenameFailure();
}
