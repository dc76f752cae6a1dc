/*
 * Presents the route detail screen by loading a route's stops once, then keeping three 20-second
 * polls running: bus positions, route detail and departures for one stop. loadRoute fetches the
 * detail, stores the stops and selected stop, starts the departures poll through showStop and then
 * starts loadBusLocations, which needs the stops to be set first. onStart starts the route-detail
 * poll and restarts the last requested stop's departures. The bus and departures polls go into
 * viewDisposables, and the route-detail poll goes into disposables, which onStop clears.
 */
package com.evvalio.tickets.ui.bottombarnavigation.route

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.BusLocation
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusRouteStop
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.DateUtils
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.concurrent.TimeUnit

class RouteDetailPresenter(
        routeDetailView: RouteView,
        private val routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager
) :
        BasePresenter<RouteView>(routeDetailView),
        RouteScreen {

    /**
     * Only the detail fetch in loadRoute sets this; while it is null, indexOfStop returns -1 for
     * every code.
     */
    private var stops: List<BusRouteStop>? = null
    private var selectedStop: BusRouteStop? = null
    private var nearestLocation: BusLocation? = null

    /**
     * Set only after a departures response arrives; the route-detail poll reselects this stop,
     * falling back to the route's own atcoCode.
     */
    private var selectedStopCode: String? = null
    private lateinit var busRoute: BusRoute

    /**
     * Remembers the last stop given to showStop so onStart can restart its departures poll.
     */
    private var requestedStop: BusRouteStop? = null

    /**
     * Held separately so showStop can dispose the previous departures poll before starting the
     * next one.
     */
    private var departuresSubscription: Disposable? = null
    /**
     * Recreated in onStart and cleared in onStop; it holds only the route-detail poll.
     */
    private var disposables = CompositeDisposable()

    private fun loadBusLocations() {
        val actualStops = stops
        if (actualStops.isNullOrEmpty()) return

        val atcoReference = busRoute.atcoCode ?: return

        // Position of the route's reference stop. With stops A, B, C and atcoCode B, stopIndex is
        // 1: a bus heading to C (index 2) counts as passed, and one heading to A or B does not.
        val stopIndex = indexOfStop(atcoReference)

        // interval(0, 20) fires at once and then every 20 seconds; each tick makes one request and
        // emits that response's locations as one marked list.
        val pollFlowable =
                Flowable
                        .interval(0, 20L, TimeUnit.SECONDS)
                        .flatMap {
                            routeManager
                                    .getBusLocations(busRoute.number, busRoute.dir!!, busRoute.operatorCode!!)
                                    .toFlowable()
                                    .flatMap {
                                        Flowable
                                                .fromIterable(it)
                                                .map { location ->
                                                    // a bus counts as passed when its next stop is unknown or after the route's stop
                                                    val locationStart = indexOfStop(location.nextStop)
                                                    location.isPassed = locationStart == -1 || locationStart > stopIndex
                                                    location
                                                }
                                    }
                                    .toList()
                                    .toFlowable()
                        }

        pollFlowable
                .applySchedulers()
                .subscribe(
                        {
                            // An empty response keeps the earlier nearestLocation; minBy calls
                            // distanceFromStop, which needs selectedStop to be set.
                            if (it.isNotEmpty()) {
                                // closest bus to the selected stop, preferring buses that are not passed
                                nearestLocation = (if (it.any { !it.isPassed }) {
                                    it.filter { !it.isPassed }
                                } else it)
                                        .minBy { distanceFromStop(it) }
                            }

                            view?.showBuses(it)
                            // Keyed by the index of each bus's next stop; toMap keeps only the
                            // last bus for a shared index, and unknown stops share key -1.
                            view?.showBusLocations(it.map { location -> indexOfStop(location.nextStop) to location }.toMap())
                            view?.setRefreshing(it.isNotEmpty())
                        }, {
                    view?.showEmpty()
                    Timber.e(it, "error getting BusLocations")
                }
                )
                .addTo(viewDisposables)

    }

    private fun loadRouteDetails() {

        // The first tick comes after 20 seconds, because loadRoute has already fetched the detail
        // once.
        var pollFlowable =
                Flowable
                        .interval(20L, 20L, TimeUnit.SECONDS)
                        .flatMap {
                            routeManager
                                    .getBusRouteDetail(busRoute.number, busRoute.dir!!, busRoute.atcoCode!!, DateUtils.localNowString())
                                    .toFlowable()
                        }

        pollFlowable
                .applySchedulers()
                .subscribe(
                        {
                            // The stop is picked again from the stored stops, not from the new
                            // response, whose stops go only to the view.
                            this.selectedStop = this.stops?.firstOrNull {
                                it.atcoCode == (selectedStopCode ?: busRoute.atcoCode)
                            }
                            view?.showStops(it.stops!!)
                        }, {
                    view?.showEmpty()
                    Timber.e(it, "error getting BusRouteDetail")
                }
                )
                .addTo(disposables)

    }

    private fun indexOfStop(atcoCode: String): Int {
        return stops?.indexOfFirst { it.atcoCode == atcoCode } ?: -1
    }

    /**
     * Location.distanceBetween writes the distance in metres to result[0] and the bearings to the
     * other two slots.
     */
    private fun distanceFromStop(location: BusLocation): Float {
        val result = FloatArray(3)
        with(selectedStop!!) {
            Location.distanceBetween(
                    latitude!!,
                    longitude!!,
                    location.latitude!!,
                    location.longitude!!,
                    result)
        }
        return result[0]
    }

    fun onDisruptionClicked() {
        view?.openDisruptions()
        EventTracker.INSTANCE.trackDisruptions()
    }

    /**
     * Does nothing unless both a selected stop and a nearest bus are known; the map bounds then
     * span those two points.
     */
    fun showRouteOnMap() {
        val actualSelectedStop = selectedStop ?: return
        val actualBusLocation = nearestLocation ?: return
        view?.showBounds(
                LatLng(actualSelectedStop.latitude!!, actualSelectedStop.longitude!!),
                LatLng(actualBusLocation.latitude!!, actualBusLocation.longitude!!)
        )

        EventTracker.INSTANCE.trackBusRadar()
    }

    override fun onStart() {
        // A fresh container is used each time the screen starts, so the poll created by
        // loadRouteDetails below is tracked from zero.
        disposables = CompositeDisposable()
        loadRouteDetails()
        requestedStop?.let {
            showStop(it)
        }
    }

    override fun onStop() {
        // Only the route-detail poll stops here; the bus and departures polls live in
        // viewDisposables.
        disposables.clear()
    }

    /**
     * The detail is fetched only when stops or waypoints are missing; if both are present, this
     * presenter's stops and selectedStop stay as they were.
     */
    override fun loadRoute(route: BusRoute) {
        busRoute = route
        if (busRoute.stops == null || busRoute.waypoints == null) {
            view?.setLoading(true)

            val dir = busRoute.dir
            val atcoCode = busRoute.atcoCode
            if (dir == null || atcoCode == null) {
                view?.showEmpty()
            } else {
                with(busRoute) {
                    routeManager
                            .getBusRouteDetail(
                                    number,
                                    dir,
                                    atcoCode,
                                    DateUtils.localNowString())
                            .applySchedulers()
                            .subscribe(
                                    { busRouteDetail ->
                                        this@RouteDetailPresenter.stops = busRouteDetail.stops
                                        // The stop is chosen before loadBusLocations runs, because
                                        // distanceFromStop needs selectedStop when the first bus
                                        // list arrives.
                                        this@RouteDetailPresenter.selectedStop = this@RouteDetailPresenter.stops?.firstOrNull {
                                            it.atcoCode == this@RouteDetailPresenter.busRoute.atcoCode
                                        }
                                        this@RouteDetailPresenter.selectedStop?.let { showStop(it) }

                                        loadBusLocations()

                                        // Copies the fetched detail with the name, operator,
                                        // direction and atcoCode of the route passed in.
                                        view?.showRoute(busRouteDetail.copy(name = route.name, operator = this@RouteDetailPresenter.busRoute.operator, direction = this@RouteDetailPresenter.busRoute.direction, atcoCode = this@RouteDetailPresenter.busRoute.atcoCode))
                                        view?.showStops(busRouteDetail.stops!!)
                                        view?.showWaypoints(busRouteDetail.waypoints!!)

                                        view?.setLoading(false)
                                    },
                                    {
                                        view?.showEmpty()
                                        Timber.e(it, "error getting BusRouteDetail")
                                    }
                            )
                            .addTo(viewDisposables)
                }
            }
        }
        // Tracked on every call, whether or not a fetch was made.
        EventTracker.INSTANCE.trackRouteDetail(busRoute.number)
    }

    override fun showStop(stop: BusRouteStop) {
        // Stored before polling so that onStart can replay this stop after a stop and restart.
        requestedStop = stop
        departuresSubscription?.dispose()

        val pollFlowable =
                Flowable
                        .interval(0, 20L, TimeUnit.SECONDS)
                        .flatMap {
                            routeManager
                                    .getBusRouteByNumber(stop.atcoCode, busRoute.number)
                                    .toFlowable()
                        }

        departuresSubscription = pollFlowable
                .applySchedulers()
                .subscribe(
                        {
                            // The code is recorded only on success, so the route-detail poll keeps
                            // the earlier selection until the first departures response.
                            selectedStopCode = stop.atcoCode
                            view?.showStopRoute(stop, it)
                        },
                        {
                            view?.showEmpty()
                            Timber.e(it, "error getting BusStopDepartures")
                        }
                )
                .addTo(viewDisposables)
    }
}
