/*
 * Nearby page of the shared bus stop list. It gives the list a NearbyPresenter on the shared map
 * bus, the NEARBY display mode and the empty-list text. It keeps a per-view lookup cache, which is
 * emptied when the view is destroyed so that a later view starts fresh.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map.nearbyfavourite.nearby;

import android.view.View;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListFragment;
import com.evvalio.tickets.ui.views.BusStopView;

import java.util.HashMap;

public final class NearbyFragment extends BusStopListFragment implements NearbyView {

    @Override
    public NearbyPresenter createPresenter() {
        // Mask 2 swaps the null bus argument for the shared map bus from BusServices.
        return new NearbyPresenter(this, null, 2, null);
    }

    @Override
    public BusStopView.Mode getMode() {
        return BusStopView.Mode.NEARBY;
    }

    @Override
    public String getEmptyMessage() {
        // Read from resources on each call, so it follows the current locale.
        String message = getString(R.string.stops_nearby_empty);

        return message;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Runs after the parent's teardown so that no lookups into the destroyed hierarchy
        // survive.
        refreshView();
    }

    /**
     * Clears the cache used by [findCachedViewById].
     */
    @Override
    public void refreshView() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /** Looks up a view by id, caching the result. */
    @Override
    public View findCachedViewById(final int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(id);
        // A missing entry or a stored null triggers a new findViewById. With no view attached,
        // null is returned and nothing is stored.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(id);
            this.findViewCache.put(id, view);
        }
        return view;
    }

    private HashMap findViewCache;
}
