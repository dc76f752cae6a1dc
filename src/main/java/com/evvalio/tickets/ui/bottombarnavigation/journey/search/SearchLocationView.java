/*
 * Callbacks the presenter uses to drive the search screen. In the implementation shown, a boolean
 * named empty shows the list when false and its empty label when true, and both finish methods end
 * the screen with a result.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

import com.evvalio.tickets.data.model.FavouriteStop;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.data.model.RecentSearch;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

public interface SearchLocationView extends ViewMarker {
    void setProgressVisible(boolean isVisible);

    void setFavouritesVisible(boolean empty);

    void setClearButtonVisible(boolean isVisible);

    void clearSearchInput();

    void setSuggestionsVisible(boolean empty);

    void showError();

    void setRecentSearchesVisible(boolean empty);

    void showSuggestions(List<Place> placeList);

    void showRecentSearches(List<RecentSearch> recentSearchList);

    void showFavourites(List<FavouriteStop> favouriteStopList);

    void finishWithAtcoCode(String atcoCode);

    void onPlaceSelected(Place place);
}
