/*
 * View-side contract (it extends ViewMarker) for the map's combined nearby and favourites screen.
 * It covers location and radar-button state, loading, nearby and favourite stop lists, camera
 * moves and pending targets, stop selection, rename and removal requests, place picks, and
 * attaching a fragment.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map;

import com.google.android.gms.maps.model.LatLng;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.ui.BaseLoadFragment;
import com.evvalio.tickets.ui.ViewMarker;

import org.jetbrains.annotations.NotNull;

import java.util.List;

public interface NearbyFavouritePresenter extends ViewMarker {
    void setLocationEnabled(boolean enabled);
    void setRadarButtonVisible(boolean visible);
    void requestLocationPermission();
    void showNearbyBusStops(List<BusStop> list);
    void showBusStops(List<BusStop> list);
    void setLoading(boolean loading);

    void updateLocation(@NotNull LatLng location, boolean refresh);
    void setPendingCameraTarget(@NotNull LatLng location);
    void hideLoading();
    void refreshBusStops();
    void confirmFavouriteRemoval(@NotNull BusStop busStop);
    void showBusStop(@NotNull BusStop busStop);
    void setSelectedStop(@NotNull BusStop busStop);
    void onBusStopRenameRequested(@NotNull BusStop busStop);
    void onPlaceSelected(@NotNull Place place);
    void attachView(@NotNull BaseLoadFragment<?> fragment);
}
