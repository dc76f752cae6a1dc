/*
 * Lets the user pick a journey location from three lists: live suggestions for typed text, recent
 * searches and favourite stops, each held by its own LocationListAdapter. Typed text is debounced
 * and sent to the presenter, which answers through the SearchLocationView callbacks to fill lists
 * and toggle empty labels, progress, the clear button and errors. A row click goes back to the
 * presenter tagged with its SearchSource. When the presenter accepts a pick, the screen ends with
 * either a Place under the location extra or a stop code under the bus_stop_atco_code extra. The
 * point distances are measured from comes from intent extras, falling back to the default
 * location.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

import android.view.WindowManager;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.data.model.FavouriteStop;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.data.model.RecentSearch;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.recenthistory.RecentHistoryActivity;
import com.evvalio.tickets.util.DefaultLocation;
import com.evvalio.tickets.util.AppHelper;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SearchLocationActivity extends BaseScreen<SearchLocationPresenter> implements SearchLocationView {
    public static final Companion Companion = new Companion();
    /**
     * The three adapters are created in onCreate, and the view callbacks dereference them, so the
     * presenter must not call back before onCreate has run.
     */
    private LocationListAdapter favouritesAdapter;
    private LocationListAdapter recentSearchAdapter;
    private LocationListAdapter suggestionsAdapter;
    /**
     * Non-null only while a snackbar is on screen; showError uses it to avoid stacking messages.
     */
    private Snackbar snackbar;
    /**
     * Set once in onCreate and passed to the presenter, to each list fill for distances and to the
     * recent history screen.
     */
    private double currentLatitude;
    private double currentLongitude;
    /**
     * Created lazily on the first lookup and keyed by view id.
     */
    private HashMap<Integer, View> _$_findViewCache;

    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap<>();
        }

        View view = this._$_findViewCache.get(id);
        // A missing view is stored as null but reads back as null, so ids absent from the layout
        // are looked up again on every call.
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void showSuggestions(List<Place> placeList) {
        // false here means not empty: the card and list are shown and the empty label hidden
        // before the new results go in.
        this.setSuggestionsVisible(false);
        this.setProgressVisible(false);
        this.suggestionsAdapter.setPlaces(placeList);
    }

    @Override
    public void onPlaceSelected(Place place) {
        Intent result = new Intent();
        // The caller reads the chosen place from the location extra.
        result.putExtra("location", place);
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    @Override
    public void showFavourites(List<FavouriteStop> favouriteStopList) {
        this.setFavouritesVisible(false);
        // Marks favourites as non-empty before filling, with distances from the current point.
        this.favouritesAdapter.setFavourites(favouriteStopList, new LatLng(this.currentLatitude, this.currentLongitude));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_search_location);
        // Kotlin default-argument constructor: only the view is passed, the other dependencies use their defaults
        this.setPresenter(new JourneySearchPresenter(this));
        // FLAG_TRANSLUCENT_STATUS has to be cleared, because a status bar colour
        // is not applied while that flag is set.
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            this.getWindow().addFlags(Integer.MIN_VALUE);
            Window window = this.getWindow();
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.status_bar_grey));
        }

        // Without these extras, as when started through Companion.launch, the default location's
        // coordinates are used.
        this.currentLatitude = this.getIntent().getDoubleExtra("current_location_lat", DefaultLocation.getDefaultLocation().getLatitude());
        this.currentLongitude = this.getIntent().getDoubleExtra("current_location_long", DefaultLocation.getDefaultLocation().getLongitude());
        // Each adapter gets its own click handler, so the presenter learns which list a pick came
        // from.
        this.suggestionsAdapter = new LocationListAdapter(this);
        RecyclerView list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_suggestion_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_suggestion_list);
        list.setAdapter(this.suggestionsAdapter);
        this.suggestionsAdapter.setOnItemClick(new SuggestionClickHandler());
        this.recentSearchAdapter = new LocationListAdapter(this);
        list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_recent_search_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_recent_search_list);
        list.setAdapter(this.recentSearchAdapter);
        this.recentSearchAdapter.setOnItemClick(new RecentClickHandler());
        this.favouritesAdapter = new LocationListAdapter(this);
        list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_favourites_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_favourites_list);
        list.setAdapter(this.favouritesAdapter);
        this.favouritesAdapter.setOnItemClick(new FavouriteClickHandler());
        ((ScrollView) this._$_findCachedViewById(R.id.search_location_scrolling_content)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                AppHelper.INSTANCE.hideKeyboard(SearchLocationActivity.this);
                // Returning false leaves the touch to the scroll view, so hiding the keyboard does
                // not block scrolling.
                return false;
            }
        });
        ((RecyclerView) this._$_findCachedViewById(R.id.search_location_suggestion_list)).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View view, MotionEvent event) {
                // Also returns false, so the suggestion list still scrolls and receives row
                // clicks.
                AppHelper.INSTANCE.hideKeyboard(SearchLocationActivity.this);
                return false;
            }
        });
        ((EditText) this._$_findCachedViewById(R.id.search_location_search)).requestFocus();
        // Results are observed on the main thread, so presenter.search runs there. bindToLifecycle
        // ends the stream with the screen, and the subscription is also added to the screen's
        // disposables. With the 150 ms debounce, typing a, b and c with shorter gaps sends only
        // the query abc.
        EditText searchInput = (EditText) this._$_findCachedViewById(R.id.search_location_search);
        // Skip the initial text value and only search once typing pauses
        Disposable subscription = com.jakewharton.rxbinding2.widget.RxTextView.textChanges(searchInput).skip(1L).debounce(150L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).map(TextMapper.INSTANCE).compose(this.bindToLifecycle()).subscribe(new Consumer<String>() {
            @Override
            public final void accept(String query) {
                SearchLocationActivity.this.getPresenter().search(query);
            }
        });
        DisposableKt.addTo(subscription, this.getDisposables());
        ((ImageView) this._$_findCachedViewById(R.id.search_location_clear)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchLocationActivity.this.getPresenter().clear();
            }
        });
        ((ImageView) this._$_findCachedViewById(R.id.search_location_return_arrow)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                SearchLocationActivity.this.finish();
            }
        });
        // Runs within onCreate, before any debounced query can reach the presenter, because those
        // arrive later as separate main-thread work.
        this.getPresenter().setCurrentLocation(this.currentLatitude, this.currentLongitude);
        ((TextView) this._$_findCachedViewById(R.id.search_location_more_recent_history)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Passes the same start point so distances on that screen match this one.
                RecentHistoryActivity.Launcher launcher = RecentHistoryActivity.Companion;
                SearchLocationActivity activity = SearchLocationActivity.this;
                launcher.launch(activity, activity.currentLatitude, SearchLocationActivity.this.currentLongitude);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every request code is forwarded; the presenter decides which results matter.
        this.getPresenter().handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setRecentSearchesVisible(boolean empty) {
        TextView moreHistory = (TextView) this._$_findCachedViewById(R.id.search_location_more_recent_history);
        byte visibility;
        if (empty) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        moreHistory.setVisibility(visibility);
        RecyclerView list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_recent_search_list);
        if (empty) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        list.setVisibility(visibility);
        TextView emptyView = (TextView) this._$_findCachedViewById(R.id.search_location_recent_search_empty);
        byte emptyVisibility;
        if (empty) {
            emptyVisibility = 0;
        } else {
            emptyVisibility = 8;
        }

        emptyView.setVisibility(emptyVisibility);
    }

    @Override
    public void showError() {
        // Only one snackbar at a time: while one is showing, a further error only hides progress.
        if (this.snackbar == null) {
            this.snackbar = Snackbar.make((FrameLayout) this._$_findCachedViewById(R.id.search_location_layout), R.string.generic_error_message, Snackbar.LENGTH_SHORT);
            this.snackbar.addCallback(new Snackbar.Callback() {
                @Override
                public void onDismissed(Snackbar transientBottomBar, int event) {
                    super.onDismissed(transientBottomBar, event);
                    // Clearing the reference on dismiss lets the next error show a new snackbar.
                    SearchLocationActivity.this.snackbar = null;
                }
            });
            this.snackbar.show();
        }

        this.setProgressVisible(false);
    }

    @Override
    public void setSuggestionsVisible(boolean empty) {
        CardView suggestionView = (CardView) this._$_findCachedViewById(R.id.search_location_suggestion_view);
        // The card is made visible whatever the result; clearSearchInput is what hides it again.
        suggestionView.setVisibility(View.VISIBLE);
        RecyclerView list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_suggestion_list);
        byte visibility;
        if (empty) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        list.setVisibility(visibility);
        TextView emptyView = (TextView) this._$_findCachedViewById(R.id.search_location_suggestion_empty);
        byte emptyVisibility;
        if (empty) {
            emptyVisibility = 0;
        } else {
            emptyVisibility = 8;
        }

        emptyView.setVisibility(emptyVisibility);
        // Answering a search, empty or not, also ends the progress indicator.
        this.setProgressVisible(false);
    }

    @Override
    public void showRecentSearches(List<RecentSearch> recentSearchList) {
        // false means non-empty, so the list and more-history link are shown before filling.
        this.setRecentSearchesVisible(false);
        this.recentSearchAdapter.setRecentSearches(recentSearchList, new LatLng(this.currentLatitude, this.currentLongitude));
    }

    @Override
    public void setClearButtonVisible(boolean visible) {
        // visible maps to View.VISIBLE (0), otherwise View.GONE (8).
        ImageView clearButton = (ImageView) this._$_findCachedViewById(R.id.search_location_clear);
        byte visibility;
        if (visible) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        clearButton.setVisibility(visibility);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Also hidden by showSuggestions, setSuggestionsVisible and showError.
        ProgressBar progress = (ProgressBar) this._$_findCachedViewById(R.id.search_location_progress);
        byte visibility;
        if (visible) {
            visibility = 0;
        } else {
            visibility = 8;
        }

        progress.setVisibility(visibility);
    }

    @Override
    public void setFavouritesVisible(boolean empty) {
        RecyclerView list = (RecyclerView) this._$_findCachedViewById(R.id.search_location_favourites_list);
        // showEmpty ends up equal to empty, so the label shows exactly when the list is hidden.
        boolean showEmpty = true;
        byte visibility;
        if (empty) {
            visibility = 8;
        } else {
            visibility = 0;
        }

        list.setVisibility(visibility);
        TextView emptyView = (TextView) this._$_findCachedViewById(R.id.search_location_favourites_empty);
        if (!empty) {
            showEmpty = false;
        }

        byte emptyVisibility;
        if (showEmpty) {
            emptyVisibility = 0;
        } else {
            emptyVisibility = 8;
        }

        emptyView.setVisibility(emptyVisibility);
    }

    /**
     * Setting the text goes through the change stream from onCreate, so after the debounce the
     * presenter's search receives an empty query; the suggestion card is hidden here at once.
     */
    @Override
    public void clearSearchInput() {
        ((EditText) this._$_findCachedViewById(R.id.search_location_search)).setText("");
        CardView suggestionView = (CardView) this._$_findCachedViewById(R.id.search_location_suggestion_view);
        suggestionView.setVisibility(View.GONE);
    }

    @Override
    public void finishWithAtcoCode(String atcoCode) {
        Intent result = new Intent();
        // A different key from onPlaceSelected, so the caller can tell a chosen stop code from a
        // chosen place.
        result.putExtra("bus_stop_atco_code", atcoCode);
        this.setResult(Activity.RESULT_OK, result);
        this.finish();
    }

    /**
     * Both launchers start this screen for a result with request code 5 and turn off the
     * transition animation; launch passes no coordinates, so onCreate falls back to the default
     * location.
     */
    public static final class Companion {
        public static void launch(Activity context) {
            context.startActivityForResult(new Intent(context, SearchLocationActivity.class), 5);
            context.overridePendingTransition(0, 0);
        }

        public static void launchWithLocation(Activity context, double currentLatitude, double currentLongitude) {
            Intent intent = new Intent(context, SearchLocationActivity.class);
            intent.putExtra("current_location_lat", currentLatitude);
            intent.putExtra("current_location_long", currentLongitude);
            context.startActivityForResult(intent, 5);
            context.overridePendingTransition(0, 0);
        }

        private Companion() {
        }
    }

    /**
     * Recent and favourite selections are passed with fromSearch false (the presenter tracks them). Only
     * suggestions pass true.
     */
    private final class RecentClickHandler implements Function1<Place, Unit> {
        public final void select(Place location) {
            SearchLocationActivity.this.getPresenter().selectPlace(location, false, SearchSource.RECENT);
        }

        /**
         * invoke returns Unit.INSTANCE to fit Kotlin's Function1; the work is in select.
         */
        @Override
        public Unit invoke(Place location) {
            this.select(location);
            return Unit.INSTANCE;
        }

        RecentClickHandler() {
        }
    }

    /**
     * Tags picks with SUGGESTION, the one handler that passes fromSearch true.
     */
    private final class SuggestionClickHandler implements Function1<Place, Unit> {
        public final void select(Place location) {
            SearchLocationActivity.this.getPresenter().selectPlace(location, true, SearchSource.SUGGESTION);
        }

        @Override
        public Unit invoke(Place location) {
            this.select(location);
            return Unit.INSTANCE;
        }

        SuggestionClickHandler() {
        }
    }

    /**
     * Tags picks with FAVOURITE, so the presenter can tell them from RECENT, although both pass
     * fromSearch false.
     */
    private final class FavouriteClickHandler implements Function1<Place, Unit> {
        public final void select(Place location) {
            SearchLocationActivity.this.getPresenter().selectPlace(location, false, SearchSource.FAVOURITE);
        }

        @Override
        public Unit invoke(Place location) {
            this.select(location);
            return Unit.INSTANCE;
        }

        FavouriteClickHandler() {
        }
    }
}
