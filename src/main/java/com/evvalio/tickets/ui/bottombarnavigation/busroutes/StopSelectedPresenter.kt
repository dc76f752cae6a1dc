/*
 * Drives the detail view for one bus stop, so setBusStop must run before onStart reads the stop.
 * onStart refreshes the stop from the repository and reacts to map events by updating the
 * distance, the details visibility and the favourite state. It also polls the stop's departures
 * every 20 seconds. Each poll splits routes into one entry per departure sorted by time, keeps
 * them for filterRoutes, shows route-number suggestions and posts map events. User actions go back
 * out as bus events or a preference write.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes

import com.f2prateek.rx.preferences2.Preference
import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.events.MapEvents
import com.evvalio.tickets.events.MapEvents.CameraMove
import com.evvalio.tickets.events.MapEvents.ClearRouteEvent
import com.evvalio.tickets.events.MapEvents.ExpandState
import com.evvalio.tickets.events.MapEvents.LocationUpdate
import com.evvalio.tickets.events.MapEvents.RouteSelected
import com.evvalio.tickets.events.MapEvents.SelectState
import com.evvalio.tickets.events.MapEvents.StopOpened
import com.evvalio.tickets.events.MapEvents.StopTapped
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.AppHelper
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.Flowable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.concurrent.TimeUnit

class StopSelectedPresenter(
        nearbyFavouriteView: BusRouteListView,
        private val showRouteWarningPref: Preference<Boolean> = PreferencesProvider.instance.showRouteWarning,
        private val routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager,
        private val rxBusMap: MapEvents = BusServices.INSTANCE.busMap
) : BasePresenter<BusRouteListView>(nearbyFavouriteView), BusRouteView {

    /**
     * The stop whose data is shown; it is replaced by copies as distance, favourite state and
     * routes change.
     */
    private lateinit var currentBusStop: BusStop
    /**
     * Only the first successful departures load in this presenter's life centres the camera,
     * because nothing shown sets this back to true.
     */
    private var centerOnNextLoad = true
    /**
     * The last expanded, time-sorted entries; filterRoutes filters these instead of reloading.
     */
    private var routes: List<BusRoute> = emptyList()

    override fun onStart() {
        super.onStart()

        // The repository copy arrives asynchronously, so the showBusStop call below first shows
        // the stop passed to setBusStop.
        routeManager.getBusStop(currentBusStop.atcoCode)
                .applySchedulers()
                .subscribe({
                    currentBusStop = it
                }, RouteErrorLogger)
                .addTo(lifecycleDisposables)

        rxBusMap.observe()
                .subscribe { event ->
                    when (event) {
                        is LocationUpdate -> {
                            // Recomputes the distance from the stop to each reported location and
                            // shows the stop again.
                            currentBusStop = currentBusStop.updateDistance(
                                    AppHelper.distanceMeters(
                                            startLat = currentBusStop.latitude,
                                            startLng = currentBusStop.longitude,
                                            endLat = event.location.latitude,
                                            endLng = event.location.longitude))

                            view?.showBusStop(currentBusStop)
                        }
                        is ExpandState -> view?.setDetailsHidden(event.expanded)
                        is StopOpened -> {
                            // Only an event for this stop changes its custom name and favourite
                            // flag, but the favourite state is re-shown for every event.
                            if (::currentBusStop.isInitialized && event.atcoCode == currentBusStop.atcoCode) {
                                currentBusStop = currentBusStop.copy(customName = event.customName, favourite = event.open)
                            }

                            // A null favourite flag counts as not favourite.
                            view?.showFavouriteState(currentBusStop.favourite == true, currentBusStop.name())
                        }
                    }
                }
                .addTo(lifecycleDisposables)

        // The spinner goes on before the first poll, which fires at once because the interval's
        // initial delay is zero.
        view?.setRefreshing(true)
        view?.showBusStop(currentBusStop)

        // Reload the stop's departures every 20 seconds
        Flowable.interval(0, 20, TimeUnit.SECONDS)
                .flatMap { routeManager.getBusStopDepartures(currentBusStop.atcoCode).toFlowable() }
                .applySchedulers()
                .subscribe({
                    val routeNames = it.map(BusRoute::name)

                    // Sorts by the digits in each name, then by length; for example "10", "2A",
                    // "N5", "X" get keys 10, 2, 5 and 9999, giving "2A", "N5", "10", "X", and "7"
                    // comes before "7X".
                    val suggestions = routeNames.toList().sortedWith(compareBy<String>({ preFirstLetters(it) }, RouteNameLengthFunction))

                    // A route with three departures becomes three entries, each holding one
                    // departure tagged with this stop's position and code. Routes with null
                    // departures are dropped. Every entry then has exactly one departure, as
                    // RouteDepartureComparator requires.
                    val routesList = it.mapNotNull { route ->
                        route.departures?.map {
                            route.copy(departures = listOf(it), selectedStop = LatLng(currentBusStop.latitude, currentBusStop.longitude), atcoCode = currentBusStop.atcoCode)
                        }
                    }.flatten().sortedWith(RouteDepartureComparator())
                    routes = routesList
                    currentBusStop = currentBusStop.copy(routes = routesList)
                    view?.showRouteNumbers(suggestions)
                    postLocationAvailability(it)
                    postRefreshEvent()
                    // The camera centres only after the routes are stored and the refresh event is
                    // posted.
                    if (centerOnNextLoad) {
                        postCenterOnStopEvent()
                        centerOnNextLoad = false
                    }
                }, {
                    // In RxJava an error ends the interval stream, so after this no more polls
                    // run.
                    Timber.e(it, "error getting getBusStopData")
                    view?.showError()
                })
                .addTo(viewDisposables)
    }

    override fun dismissRouteWarning() {
        // Storing false stops showRouteWarningIfNeeded from showing the warning again.
        showRouteWarningPref.set(false)
    }

    override fun onFavouriteClicked() {
        rxBusMap.post(StopTapped(currentBusStop))
    }

    override fun showRouteWarningIfNeeded() {
        if (showRouteWarningPref.get()) {
            view?.showRouteWarning()
        }
    }

    override fun setBusStop(busStop: BusStop) {
        this.currentBusStop = busStop
    }

    override fun filterRoutes(routes: List<String>) {
        EventTracker.INSTANCE.trackFilterByRoute()
        // An empty filter restores every entry. Otherwise each departure of a matching route
        // stays, so filtering by "5" keeps all of route 5's entries.
        val filteredRoutes = if (routes.isEmpty()) this.routes else this.routes.filter { routes.contains(it.name) }
        view?.showRoutes(filteredRoutes)
    }

    override fun onRouteClicked(busRoute: BusRoute) {
        // Routes without a stop code post no selection.
        if (busRoute.atcoCode != null) rxBusMap.post(RouteSelected(busRoute))
    }

    private fun postLocationAvailability(list: List<BusRoute>) {
        // Map selection counts as available if at least one route reports a location.
        rxBusMap.post(SelectState(list.any(BusRoute::locationAvailable)))
    }

    private fun postRefreshEvent() {
        rxBusMap.post(ClearRouteEvent())
    }

    private fun postCenterOnStopEvent() {
        rxBusMap.post(CameraMove(LatLng(currentBusStop.latitude, currentBusStop.longitude), true))
    }

    // Number formed by the digits of a route name; names without one sort last
    private fun preFirstLetters(name: String): Int = name.filter { it.isDigit() }.toIntOrNull() ?: 9999
}
