/*
 * Favourite stops page of the shared bus stop list. It supplies a FavouritesPresenter, the
 * FAVOURITE display mode and the empty-list text, shows a snackbar when a rename fails, and
 * reports the favourite count whenever the page becomes visible. Like its sibling pages, it keeps
 * a per-view lookup cache that is emptied in onDestroyView.
 */
package com.evvalio.tickets.ui.bottombarnavigation.nearby;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListFragment;
import com.evvalio.tickets.ui.views.BusStopView;

import java.util.HashMap;

public final class FavouritesFragment extends BusStopListFragment
        implements FavouritesView {

    @Override
    public FavouritesPresenter createPresenter() {
        // Unlike the nearby page, no bus is passed in.
        return new FavouritesPresenter(this);
    }

    @Override
    public BusStopView.Mode getMode() {
        return BusStopView.Mode.FAVOURITE;
    }

    @Override
    public String getEmptyMessage() {
        String message = getString(R.string.stops_favourites_empty);

        return message;
    }

    @Override
    public void showRenameFailure() {
        View view = getView();

        // Must be called while the view exists; otherwise this throws NullPointerException before
        // any snackbar is made.
        if (view == null) {
            throw new NullPointerException();
        }
        Snackbar.make(view, R.string.bus_stop_rename_failure_message, Snackbar.LENGTH_SHORT)
                .show();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Counts what the adapter holds at this moment, so a page shown before its data loads
            // can report a smaller number. Runs on every change to visible, not just the first.
            EventTracker.INSTANCE.trackFavouriteStopCount(getAdapter().getItemCount());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Done after the parent's teardown so that no lookups into the destroyed hierarchy are
        // kept.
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
        // Looks up again on a miss or a stored null, and returns null without storing anything
        // while there is no view.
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
