/*
 * Display states a bus stop list presenter drives: loading, location disabled, a list of stops, or
 * an error message.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

public interface BusStopListView extends ViewMarker {
    void showLoading();
    void showLocationDisabled();
    void showBusStops(List<BusStop> list);
    void showError();
}
