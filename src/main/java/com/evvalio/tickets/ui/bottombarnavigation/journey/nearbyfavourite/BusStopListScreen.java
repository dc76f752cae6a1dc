/*
 * Joins the presenter contract with BusStopView.Callback, so one presenter can serve as the row
 * callback.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.ui.Presenter;
import com.evvalio.tickets.ui.views.BusStopView;

public interface BusStopListScreen extends Presenter, BusStopView.Callback {
}
