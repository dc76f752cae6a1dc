/*
 * Presenter contract for the map's nearby and favourites screen, adding no members.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map;

import com.evvalio.tickets.ui.Presenter;

public interface NearbyFavouriteScreen extends Presenter {
}
