/*
 * Holds one bus route with its departures, stops, waypoints and disruptions as an immutable,
 * serializable value. Instances come either from the primary constructor or from the nested
 * Builder. The Builder's setters change and return the same builder until build() hands its fields
 * to the private constructor. Later changes go through copy, so each update yields a new route and
 * leaves the old one unchanged.
 */
package com.evvalio.tickets.data.model

import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.util.DateUtils
import java.io.Serializable
import org.joda.time.DateTime

data class BusRoute(
    val routeId: String?,
    val number: String,
    val name: String,
    val operator: String? = "",
    val operatorCode: String? = "",
    val direction: String? = "",
    val dir: Direction? = Direction.UNKNOWN,
    val locationAvailable: Boolean = false,
    val liveTimesAvailable: Boolean = false,
    val disruptions: List<Disruption>? = emptyList(),
    val departures: List<Departure>? = emptyList(),
    val stops: List<BusRouteStop>? = emptyList(),
    val waypoints: List<BusRouteWaypoint>? = emptyList(),
    val selectedStop: LatLng? = null,
    val atcoCode: String? = null
) : Serializable {
    /**
     * Used only by Builder.build(). The builder's strings and lists default to "" and empty lists,
     * so routes built this way get non-null values for those fields, even though the primary
     * constructor accepts null.
     */
    private constructor(builder: Builder) : this(
        builder.routeId,
        builder.number,
        builder.name,
        builder.operator,
        builder.operatorCode,
        builder.direction,
        builder.dir,
        builder.locationAvailable,
        builder.liveTimesAvailable,
        builder.disruptions,
        builder.departures,
        builder.stops,
        builder.waypoints,
        builder.selectedStop,
        builder.atcoCode
    )

    /**
     * Recomputes the sort on every read and parses the departureTime string of the first departure
     * in that order. Returns null when departures is null or empty, rather than indexing into an
     * empty list.
     */
    val earliestDepartureDatetime: DateTime?
        get() = if (departures.isNullOrEmpty()) null else DateUtils.parseUtc(
            sortedDepartureDatetime[0].departureTime
        )
    /**
     * Returns a new list on each read, ordered by departureDatetime, or an empty list when
     * departures is null; the stored list keeps its order.
     */
    val sortedDepartureDatetime: List<Departure>
        get() = departures?.sortedBy {
            it.departureDatetime
        } ?: emptyList()

    /**
     * Returns a modified copy; the receiver keeps its previous selectedStop and atcoCode.
     */
    fun addAtcoCodeAndSelectedBus(atcoCode: String, selectedStop: LatLng): BusRoute {
        return copy(
            selectedStop = selectedStop,
            atcoCode = atcoCode
        )
    }

    /**
     * Replaces the whole stop list in a copy rather than merging it with the existing stops.
     */
    fun updateStops(newStops: List<BusRouteStop>): BusRoute {
        return copy(stops = newStops)
    }

    class Builder {
        var atcoCode: String? = null
        var liveTimesAvailable = false
        var locationAvailable = false
        var routeId: String? = null
        /**
         * No builder method assigns this, so build() always passes null here; a selected stop is
         * only set afterwards through addAtcoCodeAndSelectedBus.
         */
        var selectedStop: LatLng? = null
            private set
        var number = ""
        var name = ""
        var operator = ""
        var operatorCode = ""
        var direction = ""
        var dir: Direction = Direction.UNKNOWN
        var disruptions: List<Disruption> = ArrayList()
        var departures: List<Departure> = ArrayList()
        var stops: List<BusRouteStop> = ArrayList()
        var waypoints: List<BusRouteWaypoint> = ArrayList()

        fun atcoCode(atcoCode: String): Builder {
            this.atcoCode = atcoCode
            return this
        }

        fun build(): BusRoute {
            return BusRoute(this)
        }

        fun departures(departures: List<Departure>): Builder {
            this.departures = departures
            return this
        }

        fun dir(dir: Direction): Builder {
            this.dir = dir
            return this
        }

        fun direction(direction: String): Builder {
            this.direction = direction
            return this
        }

        fun disruptions(disruptions: List<Disruption>): Builder {
            this.disruptions = disruptions
            return this
        }

        fun liveTimesAvailable(liveTimesAvailable: Boolean): Builder {
            this.liveTimesAvailable = liveTimesAvailable
            return this
        }

        fun locationAvailable(locationAvailable: Boolean): Builder {
            this.locationAvailable = locationAvailable
            return this
        }

        fun name(name: String): Builder {
            this.name = name
            return this
        }

        fun number(number: String): Builder {
            this.number = number
            return this
        }

        fun operator(operator: String): Builder {
            this.operator = operator
            return this
        }

        fun operatorCode(operatorCode: String): Builder {
            this.operatorCode = operatorCode
            return this
        }

        fun routeId(routeId: String): Builder {
            this.routeId = routeId
            return this
        }

        fun stops(stops: List<BusRouteStop>): Builder {
            this.stops = stops
            return this
        }

        fun waypoints(waypoints: List<BusRouteWaypoint>): Builder {
            this.waypoints = waypoints
            return this
        }
    }
}
