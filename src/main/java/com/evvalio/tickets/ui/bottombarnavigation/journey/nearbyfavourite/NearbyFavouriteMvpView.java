package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.ui.Presenter;

/**
 * Contract implemented by the [NearbyFavouritePresenter] and used by the [NearbyFavouriteFragment].
 */
public interface NearbyFavouriteMvpView extends Presenter {}
