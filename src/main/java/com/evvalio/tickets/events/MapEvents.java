/*
 * Groups the message types posted on the map screen's event bus. Some are data-free markers for
 * reset, dismiss and route clearing, and some are flags for location availability, expansion and
 * selection. The rest carry payloads for camera moves, location updates, tapped, selected and
 * opened stops, and chosen places and routes. Each event's fields are set only in its constructor
 * and read through getters, so an event cannot change after it is built.
 */
package com.evvalio.tickets.events;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.Place;
import com.evvalio.tickets.ui.common.EventBus;

public final class MapEvents extends EventBus {

    public static final class ToggleState {
        private boolean locationUnavailable;

        public ToggleState(boolean locationUnavailable) {
            this.locationUnavailable = locationUnavailable;
        }

        public final boolean getLocationUnavailable() {
            return this.locationUnavailable;
        }
    }

    /**
     * Carries no data, so receivers react to the class itself, as they do with DismissEvent and
     * ClearRouteEvent.
     */
    public static final class ResetEvent {
    }

    public static final class LocationUpdate {
        private Location location;

        public LocationUpdate(Location location) {
            this.location = location;
        }

        public final Location getLocation() {
            return this.location;
        }
    }

    public static final class DismissEvent {
    }

    public static final class ClearRouteEvent {
    }

    /**
     * ExpandState and SelectState each carry a single flag and are told apart only by their class.
     */
    public static final class ExpandState {
        private boolean expanded;

        public ExpandState(boolean expanded) {
            this.expanded = expanded;
        }

        public final boolean getExpanded() {
            return this.expanded;
        }
    }

    public static final class SelectState {
        private boolean selected;

        public SelectState(boolean selected) {
            this.selected = selected;
        }

        public final boolean getSelected() {
            return this.selected;
        }
    }

    public static final class StopSelected {
        private BusStop busStop;

        public StopSelected(BusStop busStop) {
            this.busStop = busStop;
        }

        public final BusStop getBusStop() {
            return this.busStop;
        }
    }

    /**
     * The constructor takes the position before the animated flag, the reverse of the field order.
     */
    public static final class CameraMove {
        private boolean animated;
        private LatLng latLng;

        public CameraMove(LatLng latLng, boolean animated) {
            this.latLng = latLng;
            this.animated = animated;
        }

        public final boolean getAnimated() {
            return this.animated;
        }

        public final LatLng getLatLng() {
            return this.latLng;
        }
    }

    public static final class PlaceSelected {
        private Place place;

        public PlaceSelected(Place place) {
            this.place = place;
        }

        public final Place getPlace() {
            return this.place;
        }
    }

    /**
     * Holds the same BusStop payload as StopSelected, so a handler must check the class to know
     * which of the two happened.
     */
    public static final class StopTapped {
        private BusStop busStop;

        public StopTapped(BusStop busStop) {
            this.busStop = busStop;
        }

        public final BusStop getBusStop() {
            return this.busStop;
        }
    }

    /**
     * The constructor takes the open flag between the stop code and the custom name. Swapping the
     * two String arguments still compiles, so callers must keep this order.
     */
    public static final class StopOpened {
        private String atcoCode;
        private String customName;
        private boolean open;

        public StopOpened(String atcoCode, boolean open, String customName) {
            this.atcoCode = atcoCode;
            this.open = open;
            this.customName = customName;
        }

        public final String getAtcoCode() {
            return this.atcoCode;
        }

        public final String getCustomName() {
            return this.customName;
        }

        public final boolean getOpen() {
            return this.open;
        }
    }

    public static final class RouteSelected {
        private BusRoute busRoute;

        public RouteSelected(BusRoute busRoute) {
            this.busRoute = busRoute;
        }

        public final BusRoute getBusRoute() {
            return this.busRoute;
        }
    }
}
