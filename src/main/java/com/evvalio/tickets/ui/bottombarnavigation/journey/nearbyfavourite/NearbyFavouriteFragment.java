/*
 * Hosts the favourite and nearby bus stop pages in a tabbed pager and tells the map to clear its
 * route whenever the user switches page. onCreateView builds the pager adapter on the child
 * fragment manager, and onViewCreated links the tab strip and pager and attaches the adapter and a
 * page listener. The page listener reaches the presenter, which is built lazily on first use with
 * this fragment as its view. A per-view lookup cache serves findCachedView and is emptied in
 * onDestroyView, so a recreated view never gets views of the old hierarchy.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BaseLoadFragment;

import java.util.HashMap;

/**
 * Hosts the favourite and nearby bus stop tabs in a [ViewPager].
 */
public final class NearbyFavouriteFragment extends BaseLoadFragment<NearbyFavouriteMvpView>
        implements NearbyFavouriteView {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        public static NearbyFavouriteFragment newInstance() {
            return new NearbyFavouriteFragment();
        }

        private Companion() {}
    }

    private BusStopPagerAdapter nearbyFavouriteAdapter;

    /**
     * Holds the presenter factory; the presenter is only built on the first getPresenter call, in
     * the page listener.
     */
    private final kotlin.Lazy presenterLazy;

    public NearbyFavouriteFragment() {
        // Kotlin's default lazy is synchronized, so the presenter is built once even if first read
        // from two threads.
        this.presenterLazy = kotlin.LazyKt.lazy(new PresenterInitializer());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater,
            final ViewGroup container,
            Bundle savedInstanceState) {
        Context context = requireContext();
        // The child manager makes the pager's pages nested fragments owned by this fragment, so
        // they follow its lifecycle.
        androidx.fragment.app.FragmentManager fragmentManager = getChildFragmentManager();

        // A new adapter is made for each view, because onCreateView runs again after
        // onDestroyView.
        this.nearbyFavouriteAdapter = new BusStopPagerAdapter(context, fragmentManager);

        return inflater.inflate(R.layout.fragment_nearby_content, container, false);
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TabLayout contentTabLayout = (TabLayout) findCachedView(R.id.nearby_content_tab_layout);
        ViewPager contentViewPager = (ViewPager) findCachedView(R.id.nearby_content_view_pager);

        // With the default auto-refresh, setupWithViewPager watches for adapter changes, so the
        // tabs are filled when the adapter is set on the next line.
        contentTabLayout.setupWithViewPager(contentViewPager);
        contentViewPager.setAdapter(this.nearbyFavouriteAdapter);

        contentViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(final int position) {
            }

            @Override
            public void onPageScrolled(final int position,
                    final float positionOffset,
                    final int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(final int position) {
                // Runs on every page change, in either direction, and posts a clear-route event on
                // the map bus through the presenter.
                NearbyFavouriteFragment.this.getPresenter()
                        .requestRefresh();
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Emptied here so the next view's lookups search the new hierarchy instead of returning
        // views from the destroyed one.
        refreshView();
    }

    /**
     * Clears the cache used by [findCachedView].
     */
    @Override
    public void refreshView() {
        HashMap cache = this.findViewCache;
        if (cache != null) {
            cache.clear();
        }
    }

    /** Looks up a view by id, caching the result. */
    public View findCachedView(final int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        View view = (View) this.findViewCache.get(id);
        // A null entry, either never looked up or stored because findViewById found nothing, leads
        // to a fresh lookup each call.
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                // Before onCreateView returns or after the view is destroyed there is nothing to
                // search, and nothing is cached.
                return null;
            }
            view = view2.findViewById(id);
            this.findViewCache.put(id, view);
        }
        return view;
    }

    /**
     * Created on first lookup and keyed by the boxed view id.
     */
    private HashMap findViewCache;

    @Override
    protected NearbyFavouritePresenter getPresenter() {
        kotlin.Lazy lazy = this.presenterLazy;
        return (NearbyFavouritePresenter) lazy.getValue();
    }

    private final class PresenterInitializer implements kotlin.jvm.functions.Function0<NearbyFavouritePresenter> {

        @Override
        public NearbyFavouritePresenter invoke() {
            // Mask 2 makes the presenter ignore the null bus argument and use the shared map bus
            // from BusServices.
            return new NearbyFavouritePresenter(NearbyFavouriteFragment.this, null, 2, null);
        }
    }
}
