package com.evvalio.tickets.ui.bottombarnavigation.place;

import com.evvalio.tickets.ui.Presenter;

/**
 * The place screen's presenter, driven through the lifecycle calls alone.
 */
public interface PlaceScreen extends Presenter {
}
