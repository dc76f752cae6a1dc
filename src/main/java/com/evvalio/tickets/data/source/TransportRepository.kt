/*
 * Declares the bus network data the app reads, each call returning an RxJava stream: Single for
 * one-shot lookups, and Flowable for nearby stops and departures, whose lists may arrive more than
 * once.
 */
package com.evvalio.tickets.data.source

import android.location.Location
import com.evvalio.tickets.data.model.BusLocation
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Direction
import com.evvalio.tickets.data.model.Disruption
import com.evvalio.tickets.data.model.Place
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The bus network: stops, departures, routes, live buses, disruptions and place search, with the
 * saved favourites merged in.
 */
interface TransportRepository {
    fun getBusStopDepartures(atcoCode: String): Single<List<BusRoute>>
    /**
     * Latitude and longitude default to null, so Kotlin callers may leave them out; Java callers
     * pass all three arguments.
     */
    fun getBusStop(atcoCode: String, latitude: Double? = null, longitude: Double? = null): Single<BusStop>
    /**
     * refreshFavourites defaults to false, and location is nullable while latitude and longitude
     * are not.
     */
    fun getBusStopsNearby(latitude: Double, longitude: Double, radius: Int, location: LatLng?, refreshFavourites: Boolean = false): Flowable<List<BusStop>>
    fun getBusRouteByNumber(atcoCode: String, routeNumber: String): Single<BusRoute>
    fun getBusRouteDetail(routeNumber: String, dir: Direction, atcoCode: String, dateTime: String): Single<BusRoute>
    fun getDisruptions(routeNumber: String): Single<List<Disruption>>
    fun searchPlaces(query: String, latitude: Double, longitude: Double): Single<Pair<List<Place>, String>>
    fun getBusLocations(routeNumber: String, direction: Direction, operatorCode: String): Single<List<BusLocation>>
    fun getBusDepartures(location: Location?): Flowable<List<BusStop>>
}
