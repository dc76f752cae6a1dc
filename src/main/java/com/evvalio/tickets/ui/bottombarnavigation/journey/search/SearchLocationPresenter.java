/*
 * Actions the search screen sends its presenter: typed queries, clearing, a picked place tagged
 * with its source, forwarded activity results and the user's location.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

import android.content.Intent;

import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.ui.Presenter;

public interface SearchLocationPresenter extends Presenter {
    void search(String search);

    void clear();

    void selectPlace(Place place, boolean fromSearch, SearchSource source);

    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void setCurrentLocation(double latitude, double longitude);
}
