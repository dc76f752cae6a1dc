/*
 * Shows one list of places in a RecyclerView, filled from one of three sources. Search results are
 * passed straight in, while recent searches and favourite stops are first turned into Place
 * objects with a walking distance from a given point. Each fill replaces the whole list and
 * refreshes every row. Binding picks a stop or place icon, the distance text, and a background
 * that depends on which setter filled the list last and on the highlighted flag. A row click hands
 * the Place at that row's current position to the listener set through setOnItemClick.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.FavouriteStop;
import com.evvalio.tickets.data.model.LocationType;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.data.model.RecentSearch;
import com.evvalio.tickets.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class LocationListAdapter extends RecyclerView.Adapter<LocationListAdapter.LocationViewHolder> {
    /**
     * Read again at click time, so it can be set or replaced after rows are bound; while it is
     * null, clicks do nothing.
     */
    private Function1<? super Place, Unit> onItemClick;
    /**
     * True after setPlaces and false after setRecentSearches or setFavourites; together with
     * highlighted it picks the row background in onBindViewHolder.
     */
    private boolean showingSearchResults;

    /**
     * Only rows bound after setHighlighted changes it pick up the new value.
     */
    private boolean highlighted;
    private final Context context;
    private final ArrayList<Place> places;

    /**
     * The stored listener accepts any supertype of Place, so calling it with the Place values this
     * adapter holds matches its bound; the cast only narrows the declared type for callers.
     */
    @SuppressWarnings("unchecked")
    public final Function1<Place, Unit> getOnItemClick() {
        return (Function1<Place, Unit>) this.onItemClick;
    }

    public final void setOnItemClick(Function1<? super Place, Unit> onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_location, parent, false);
        return new LocationViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return this.places.size();
    }

    /**
     * Marks the list as search results, which gives every row the white background regardless of
     * highlighted.
     */
    public final void setPlaces(List<Place> places) {
        this.showingSearchResults = true;
        this.places.clear();
        this.places.addAll(places);
        this.notifyDataSetChanged();
    }

    public final void setRecentSearches(List<RecentSearch> recentSearchList, LatLng latLng) {
        this.showingSearchResults = false;
        // With an empty input list, latLng is never read and the adapter simply ends up empty.
        List<Place> list = new ArrayList<>();

        for (RecentSearch search : recentSearchList) {
            // Argument order is what onBindViewHolder reads back by position: name second, address
            // fifth, distance seventh, code eighth, favourite ninth. The distance runs from the
            // search's coordinates to latLng, so latLng must be non-null whenever the list has
            // entries.
            Place place = new Place(null, search.getName(), search.getLatitude(), search.getLongitude(), search.getAddress(), LocationType.BUS_STOP, AppHelper.INSTANCE.distanceMeters(search.getLatitude(), search.getLongitude(), latLng.latitude, latLng.longitude), search.getAtcoCode(), Boolean.valueOf(search.getFavourite()));
            list.add(place);
        }

        this.places.clear();
        this.places.addAll(list);
        this.notifyDataSetChanged();
    }

    public final void setFavourites(List<FavouriteStop> favouriteStopList, LatLng latLng) {
        this.showingSearchResults = false;
        List<Place> list = new ArrayList<>();

        for (FavouriteStop stop : favouriteStopList) {
            // Same mapping as setRecentSearches, but each favourite stop is marked favourite, so a
            // stop with a code always gets the favourite stop icon.
            Place place = new Place(null, stop.name(), stop.getLatitude(), stop.getLongitude(), stop.getAddress(), LocationType.BUS_STOP, AppHelper.INSTANCE.distanceMeters(stop.getLatitude(), stop.getLongitude(), latLng.latitude, latLng.longitude), stop.getAtcoCode(), Boolean.valueOf(true));
            list.add(place);
        }

        this.places.clear();
        this.places.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * No refresh is triggered here, so rows already on screen keep their old background until they
     * are bound again.
     */
    public final void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    @Override
    public void onBindViewHolder(final LocationViewHolder holder, final int position) {
        Place place = this.places.get(position);
        // componentN are positional accessors, matching the constructor argument order used in
        // setRecentSearches and setFavourites.
        String name = place.component2();
        String address = place.component5();
        double distance = place.component7();
        String atcoCode = place.component8();
        Boolean favourite = place.component9();
        View itemView = holder.itemView;
        Drawable icon;
        // TextUtils.isEmpty treats null as empty, so a place with no code gets the generic place
        // icon instead of a stop icon.
        if (!TextUtils.isEmpty(atcoCode)) {
            int iconRes;
            // A null favourite counts as not favourite.
            if (favourite != null && favourite.booleanValue()) {
                iconRes = R.drawable.ic_stop_fav_lowlight;
            } else {
                iconRes = R.drawable.ic_stop_lowlight;
            }

            icon = ContextCompat.getDrawable(this.context, iconRes);
        } else {
            icon = ContextCompat.getDrawable(this.context, R.drawable.ic_search_place);
        }
        ((ImageView) itemView.findViewById(R.id.item_location_icon)).setImageDrawable(icon);

        CharSequence distanceText = AppHelper.INSTANCE.formatWalkingDistance(this.context, distance);
        TextView text = (TextView) itemView.findViewById(R.id.item_location_distance);
        text.setText(distanceText);
        text = (TextView) itemView.findViewById(R.id.item_location_distance);
        // Hides the distance row whenever the formatter returns empty text.
        text.setVisibility(distanceText.length() == 0 ? View.GONE : View.VISIBLE);

        text = (TextView) itemView.findViewById(R.id.item_location_name);
        text.setText(name);

        text = (TextView) itemView.findViewById(R.id.item_location_address);
        text.setText(address);
        // White when showing search results or when highlighted; only a recent or favourite list
        // that is not highlighted uses the window background colour.
        holder.itemView.setBackgroundColor(
                ContextCompat.getColor(this.context, !this.showingSearchResults && !this.highlighted ? R.color.window_background : R.color.window_white));

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Function1<Place, Unit> listener = LocationListAdapter.this.getOnItemClick();
                int current = holder.getAdapterPosition();
                // NO_POSITION is returned for a row being removed or awaiting layout, so such
                // clicks are dropped instead of indexing the list.
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    // The place is read at click time by the holder's current adapter position.
                    listener.invoke(LocationListAdapter.this.places.get(current));
                }
            }
        });
    }

    /**
     * The context supplies drawables and colours during binding.
     */
    public LocationListAdapter(Context context) {
        super();
        this.context = context;

        this.places = new ArrayList<>();
    }

    public final class LocationViewHolder extends RecyclerView.ViewHolder {
        public LocationViewHolder(View itemView) {
            super(itemView);
        }
    }
}
