/*
 * Serves transport data by calling the route service for stops, departures, routes, disruptions,
 * places and bus locations, and marks in results which stops the favourite manager holds. Where
 * favourites matter, the service result is zipped or combined with the favourite stream, so each
 * stop or place carries a favourite flag and, for route details, the saved names. Nearby stops
 * also get a distance from the caller's location and are sorted by it. Both collaborators default
 * to shared instances but can be passed in.
 */
package com.evvalio.tickets.account

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.data.api.RouteService
import com.evvalio.tickets.data.model.BearingType
import com.evvalio.tickets.data.model.BusLocation
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Direction
import com.evvalio.tickets.data.model.Disruption
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.analytics.ApiModule
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.source.FavouriteStopRepository
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.util.AppHelper
import com.evvalio.tickets.util.PairFunction
import com.evvalio.tickets.util.extensions.truncate
import com.evvalio.tickets.util.zipToPair
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.Locale

class RouteRepositoryImpl (
    private val favouriteManager: FavouriteStopRepository = ManagerServices.INSTANCE.favouriteManager,
    private val routeService: RouteService = ApiModule.instance.routeService
) : TransportRepository {

    /**
     * Every call passes the same fixed 200 and false to the service; callers cannot change them.
     */
    override fun getBusStopDepartures(atcoCode: String): Single<List<BusRoute>> =
        routeService.getBusStopDepartures(atcoCode, 200, false)

    override fun getBusStop(atcoCode: String, latitude: Double?, longitude: Double?): Single<BusStop> {
        // Once the stop loads, its favourite state is looked up and both parts of the returned
        // pair go to updateFavourite; an error in either call fails the Single.
        return routeService.getBusStop(atcoCode, latitude, longitude)
            .flatMap { stop ->
                favouriteManager.checkFavouriteStop(stop.atcoCode)
                    .map { isFavourite -> stop.updateFavourite(isFavourite.first, isFavourite.second) }
            }
    }

    override fun getBusStopsNearby(latitude: Double, longitude: Double, radius: Int, currentLocation: LatLng?, refreshFavourites: Boolean): Flowable<List<BusStop>> {
        // combineLatest emits again each time the favourite stream does, so favourite marks
        // refresh without a new request, while the nearby request itself runs once.
        val stopsSource = Flowable.combineLatest(favouriteManager.observeFavouriteStops(), routeService.getBusStopsNearby(latitude.truncate(4), longitude.truncate(4), radius, refreshFavourites).toFlowable(), PairFunction())
            .map { stops ->
                val (favouriteStops, deActiveStops) = stops
                deActiveStops.map { stop ->
                    val isFavourite = favouriteStops.any { favouriteStop -> favouriteStop.atcoCode == stop.atcoCode }
                    // This only ever sets the flag to true, so a stop the server already flagged
                    // stays flagged.
                    if (isFavourite) stop.copy(favourite = true) else stop
                }
            }

        // With no current location every stop gets -1.0, and because sortedBy is stable the final
        // sort then keeps the server's order.
        return stopsSource.map {
            it.map { stop ->
                val distance = if (currentLocation == null) -1.0
                else AppHelper.distanceMeters(stop.latitude, stop.longitude, currentLocation.latitude, currentLocation.longitude)
                stop.copy(distance = distance)
            }
        }.map { it.sortedBy { stop -> stop.distance } }
    }

    /**
     * first throws when no route has that number, which fails the Single; the destructuring
     * compares BusRoute's second component.
     */
    override fun getBusRouteByNumber(atcoCode: String, routeNumber: String): Single<BusRoute> {
        return getBusStopDepartures(atcoCode).map { items ->
            items.first { (_, number) -> number == routeNumber }
        }
    }

    override fun getBusRouteDetail(routeNumber: String, dir: Direction, atcoCode: String, dateTime: String): Single<BusRoute> {
        // firstOrError takes one snapshot of the favourites, so later changes are not reflected in
        // this route.
        val cachedFavouriteStops = favouriteManager.observeFavouriteStops().firstOrError()
        return cachedFavouriteStops.zipToPair(
            routeService.getBusRouteDetail(
                routeNumber,
                dir.name.lowercase(Locale.getDefault()),
                atcoCode,
                dateTime
            )
        )
            .map {
                val (favouriteStopList, route) = it

                // A null stop list from the service becomes an empty list rather than staying
                // null.
                val updatedStops = route.stops?.map { stop ->
                    val isFavouriteStop = favouriteStopList.firstOrNull { favouriteStop ->
                        favouriteStop.atcoCode == stop.atcoCode
                    }
                    if (isFavouriteStop != null) {
                        // The saved custom and original names replace whatever names the server
                        // sent for that stop.
                        stop.copy(
                            favourite = true,
                            customName = isFavouriteStop.customName,
                            originalName = isFavouriteStop.originalName
                        )
                    } else stop
                }.orEmpty()

                route.copy(stops = updatedStops)
            }
    }

    override fun getDisruptions(routeNumber: String): Single<List<Disruption>> = routeService.getDisruptions(routeNumber)

    override fun searchPlaces(query: String, latitude: Double, longitude: Double): Single<Pair<List<Place>, String>> {
        val cachedFavouriteStops = favouriteManager.observeFavouriteStops().firstOrError()
        return cachedFavouriteStops.zipToPair(
            routeService.getLocations(query, latitude, longitude)
        ).map {
            val (favouriteStopList, places) = it
            // Places are matched to favourites by atcoCode, the same key used for stops.
            val favourites = places.map { place ->
                val isFavourite = favouriteStopList.firstOrNull { favouriteStop ->
                    favouriteStop.atcoCode == place.atcoCode
                } != null
                if (isFavourite) {
                    place.copy(favourite = isFavourite)
                } else place
            }
            favourites
        }
            .map {
                // The query is paired with the results after sorting so a caller can tell which
                // search produced them.
                it.sortedBy { stop -> stop.distance }
            }
            .map { it to query }
    }

    /**
     * Direction is lowercased with the default locale, as in the route detail call.
     */
    override fun getBusLocations(routeNumber: String, direction: Direction, operatorCode: String): Single<List<BusLocation>> = routeService.getBusLocations(routeNumber, direction.name.lowercase(Locale.getDefault()), operatorCode)

    override fun getBusDepartures(location: Location?): Flowable<List<BusStop>> =
        favouriteManager.observeFavouriteStops().map {
            // The list is built only from saved favourites, with no network call, so distance is
            // -1.0 and bearing is UNKNOWN for every entry.
            it.map { stop -> BusStop(stop.atcoCode, stop.customName, stop.originalName, stop.latitude, stop.longitude, -1.0, stop.address, BearingType.UNKNOWN, favourite = true) }.toList()
        }

}
