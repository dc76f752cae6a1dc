/*
 * Checks the journey rules against the network and clock set up by JourneyAppTest: nearby-stop
 * order and distances, departure sorting, filtering and polling in the stop presenter, polling in
 * the route presenter, favourites, and recent searches. The presenter tests hand in repositories
 * that delegate every call to the real route manager, except one call that is overridden or
 * counted. Small views record what the presenters show. Polling runs on a TestScheduler installed
 * as the computation scheduler, so time moves only when the test advances it; the handler is
 * removed after each test.
 */
package com.evvalio.tickets.journey

import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.BusLocation
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusRouteStop
import com.evvalio.tickets.data.model.BusRouteWaypoint
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Departure
import com.evvalio.tickets.data.model.Direction
import com.evvalio.tickets.data.model.RecentSearch
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.events.MapEvents
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.BusRouteListView
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedPresenter
import com.evvalio.tickets.ui.bottombarnavigation.route.RouteDetailPresenter
import com.evvalio.tickets.ui.bottombarnavigation.route.RouteView
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Single
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import io.reactivex.schedulers.TestScheduler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

/** The rules the journey screens rest on: radius and distance, sorting, polling, favourites, recent searches. */
class JourneyRulesTest : JourneyAppTest() {

    private val routes = ManagerServices.INSTANCE.routeManager
    private val time = TestScheduler()

    @After
    fun realTime() = RxJavaPlugins.setComputationSchedulerHandler(null)

    @Test
    fun nearbyStopsLieWithinTheRadiusNearestFirstWithDistancesFromTheUserAndFavouritesMarked() {
        saveFavourite("4200EV0006")
        // Finds stops within 400 m of the user, with the user's own position as the origin for
        // distances.
        val near = routes.getBusStopsNearby(USER.latitude, USER.longitude, 400, USER).blockingFirst()
        assertEquals(listOf("Market Square", "Station Road", "Park Lane"), near.map { it.name() })
        // Distances are truncated by toInt, e.g. Market Square is 65 m away.
        assertEquals(listOf(65, 325, 366), near.map { it.distance.toInt() })
        // Only Park Lane is marked, as 4200EV0006 is the code that was saved.
        assertEquals(listOf(false, false, true), near.map { it.isFavourite() })
        // Measured from where the user is, not from the searched centre; unknown without a location.
        val fromUniversity = routes.getBusStopsNearby(USER.latitude, USER.longitude, 400, LatLng(52.392, -1.515)).blockingFirst()
        // Same search area centred on the user, but sorted by distance from the other point, which
        // puts Park Lane first.
        assertEquals(listOf("Park Lane", "Market Square", "Station Road"), fromUniversity.map { it.name() })
        // With no user location, the distance is -1.0.
        assertEquals(listOf(-1.0), routes.getBusStopsNearby(52.392, -1.515, 100, null).blockingFirst().map { it.distance })
    }

    @Test
    fun stopDeparturesAreSortedFilteredAndPolledEveryTwentySecondsUntilTheViewGoes() {
        // From here, computation-scheduler work, including the polling intervals, runs only when
        // time is advanced or triggered.
        RxJavaPlugins.setComputationSchedulerHandler { time }
        var polls = 0
        // Departures are given in local time at +0100 on the test day.
        fun route(name: String, vararg times: String) = BusRoute(null, name, name, departures = times.map { Departure("2030-06-04T$it:00+0100", false) })
        val departures = listOf(route("10A", "11:20"), route("10", "11:10", "11:30"), route("X12", "11:15"), route("N", "11:05"), route("2", "11:40"))
        // Every call except the departures call goes to the real route manager; each subscription
        // to the departures counts as one poll.
        val repository = object : TransportRepository by routes {
            override fun getBusStopDepartures(atcoCode: String) = Single.just(departures).doOnSubscribe { polls++ }
        }
        val view = StopView()
        val preferences = RxSharedPreferences.create(RuntimeEnvironment.getApplication().getSharedPreferences("rules", 0))
        val presenter = StopSelectedPresenter(view, preferences.getBoolean("warn"), repository, MapEvents())
        presenter.setBusStop(BusStop("4200EV0001", null, "Market Square", 52.4, -1.5, -1.0, "Market Square, Evvalton", null))
        presenter.onStart()
        // Each check first runs any actions already due, so the first fetch can complete.
        await { time.triggerActions(); view.suggestions.isNotEmpty() }

        // Route numbers by their digits, then by length; names without digits last.
        assertEquals(listOf("2", "10", "10A", "X12", "N"), view.suggestions)
        presenter.filterRoutes(emptyList())
        // With no filter there is one entry per departure, ordered by time: N 11:05, 10 11:10, X12
        // 11:15, 10A 11:20, 10 11:30, 2 11:40.
        assertEquals(listOf("N", "10", "X12", "10A", "10", "2"), view.routes.map { it.name })
        presenter.filterRoutes(listOf("10"))
        // Filtering to 10 keeps its two departures, each as an entry holding just that one;
        // substring(11, 16) takes the HH:mm part.
        assertEquals(listOf("11:10", "11:30"), view.routes.map { it.departures!!.single().departureTime.substring(11, 16) })

        time.advanceTimeBy(19, TimeUnit.SECONDS)
        // At 19 s, only the fetch made at start has run.
        assertEquals(1, polls)
        time.advanceTimeBy(1, TimeUnit.SECONDS)
        time.advanceTimeBy(20, TimeUnit.SECONDS)
        // Polls at 20 s and 40 s make three in all.
        assertEquals(3, polls)
        presenter.onStop()
        presenter.clearViewSubscriptions()
        time.advanceTimeBy(60, TimeUnit.SECONDS)
        // Once the presenter is stopped and cleared, a further 60 s adds no poll.
        assertEquals(3, polls)
    }

    @Test
    fun routePollsPreferTheBusStillToComeAndEndWithTheScreen() {
        // 11:14 in London, nine minutes after the usual test time.
        System.setProperty("standin.network.clock", "2030-06-04T10:14:00Z")
        RxJavaPlugins.setComputationSchedulerHandler { time }
        val calls = mutableMapOf<String, Int>()
        // Counts subscriptions per source under a lock, since subscriptions may happen on other
        // threads.
        fun <T> Single<T>.counted(name: String) = doOnSubscribe { synchronized(calls) { calls[name] = (calls[name] ?: 0) + 1 } }
        val repository = object : TransportRepository by routes {
            override fun getBusRouteDetail(routeNumber: String, dir: Direction, atcoCode: String, dateTime: String) =
                routes.getBusRouteDetail(routeNumber, dir, atcoCode, dateTime).counted("route")
            override fun getBusLocations(routeNumber: String, direction: Direction, operatorCode: String) =
                routes.getBusLocations(routeNumber, direction, operatorCode).counted("buses")
            override fun getBusRouteByNumber(atcoCode: String, routeNumber: String) =
                routes.getBusRouteByNumber(atcoCode, routeNumber).counted("departures")
        }
        val view = RouteScreenView()
        val presenter = RouteDetailPresenter(view, repository)
        presenter.loadRoute(BusRoute("EVB-1", "1", "Market Square - Retail Park", operatorCode = "EVB", dir = Direction.OUTBOUND,
            atcoCode = "4200EV0004", stops = null))
        presenter.onStart()
        // Waits for both buses and at least one departure to be shown, running due actions on each
        // check.
        await { time.triggerActions(); view.buses.size == 2 && view.departures > 0 }

        // 11:14: one bus has passed the Hospital stop, near it; the other, farther, is still to come.
        assertEquals(listOf(true, false), view.buses.map { it.isPassed })
        presenter.showRouteOnMap()
        // The bounds join the route stop's position to the bus still to come, not to the passed
        // one, though the passed one is nearer the stop.
        assertEquals(LatLng(52.409, -1.488) to LatLng(view.buses[1].latitude, view.buses[1].longitude), view.bounds)

        // Starting fetches each source exactly once.
        assertEquals(mapOf("route" to 1, "buses" to 1, "departures" to 1), calls.toMap())
        time.advanceTimeBy(20, TimeUnit.SECONDS)
        // One 20 s step polls all three sources again; this is awaited because the fetches
        // complete asynchronously.
        await { calls == mapOf("route" to 2, "buses" to 2, "departures" to 2) }
        // The screen closing (stop, then its view destroyed) ends every poll.
        presenter.onStop()
        presenter.clearViewSubscriptions()
        time.advanceTimeBy(60, TimeUnit.SECONDS)
        assertEquals(mapOf("route" to 2, "buses" to 2, "departures" to 2), calls.toMap())
    }

    @Test
    fun favouritesKeepTheirNameAcrossTheNetworkUntilRemoved() {
        val favourites = ManagerServices.INSTANCE.favouriteManager
        val library = routes.getBusStop("4200EV0007").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(false, library.favourite)
        // Two saves of the same stop: the second custom name replaces the first.
        favourites.addFavouriteStop(library.copy(customName = "Books")).subscribeOn(Schedulers.io()).blockingAwait()
        favourites.addFavouriteStop(library.copy(customName = "Reading room")).subscribeOn(Schedulers.io()).blockingAwait()
        val saved = routes.getBusStop("4200EV0007").subscribeOn(Schedulers.io()).blockingGet()
        assertEquals(true to "Reading room", saved.favourite to saved.name())
        // The route detail's stop also carries the favourite flag and the custom name.
        val routeStop = routes.getBusRouteDetail("X7", Direction.OUTBOUND, "4200EV0007", "").blockingGet().stops!!.single { it.atcoCode == "4200EV0007" }
        assertEquals(true to "Reading room", routeStop.isFavourite() to routeStop.name())
        // Place search marks the library result as a favourite as well.
        assertEquals(listOf(true), routes.searchPlaces("Library", 52.4, -1.5).blockingGet().first.map { it.favourite })

        favourites.deleteFavourite("4200EV0007").subscribeOn(Schedulers.io()).blockingAwait()
        // Deleting clears the flag and empties the favourites list.
        assertEquals(false, routes.getBusStop("4200EV0007").subscribeOn(Schedulers.io()).blockingGet().favourite)
        assertEquals(emptyList<Any>(), favourites.observeFavouriteStops().blockingFirst())
    }

    @Test
    fun recentSearchesKeepTheNewestAndOnePerPlace() {
        val searches = ManagerServices.INSTANCE.searchManager
        fun save(place: Int, at: Long) = searches.saveRecentSearch(RecentSearch(null, "query", at, "P$place", "Place $place", "", 52.4, -1.5, "", false))
            .subscribeOn(Schedulers.io()).blockingAwait()
        (1..25).forEach { save(it, 1000L + it) }
        // Each search adds itself, then the table is trimmed to its newest 19.
        assertEquals((25 downTo 7).map { "P$it" }, searches.observeRecentSearches().blockingFirst().map { it.placeId })
        // Place 10 is still among the kept rows, so saving it again at time 2000 moves it to the
        // top instead of adding a row.
        save(10, 2000)
        assertEquals(listOf("P10") + (25 downTo 7).map { "P$it" }.filter { it != "P10" },
            searches.observeRecentSearches().blockingFirst().map { it.placeId })
    }

    /**
     * Keeps only the route-number suggestions and the route list; every other callback is ignored.
     */
    private class StopView : BusRouteListView {
        var suggestions: List<String> = emptyList()
        var routes: List<BusRoute> = emptyList()
        override fun showRouteNumbers(place: List<String>) { suggestions = place }
        override fun showRoutes(routes: List<BusRoute>) { this.routes = routes }
        override fun setRefreshing(mBusRouteRefresh: Boolean) {}
        override fun showRouteWarning() {}
        override fun showError() {}
        override fun showFavouriteState(result: Boolean, message: String) {}
        override fun showBusStop(busStop: BusStop) {}
        override fun setDetailsHidden(visible: Boolean) {}
    }

    /**
     * Records the stops, the buses and the last bounds, and counts departure updates through
     * showStopRoute; other callbacks are ignored.
     */
    private class RouteScreenView : RouteView {
        var stops: List<BusRouteStop> = emptyList()
        var buses: List<BusLocation> = emptyList()
        var departures = 0
        var bounds: Pair<LatLng, LatLng>? = null
        override fun showStops(stops: List<BusRouteStop>) { this.stops = stops }
        override fun showBuses(busLocations: List<BusLocation>) { buses = busLocations }
        override fun showStopRoute(busStop: BusRouteStop, busRoute: BusRoute) { departures++ }
        override fun showBounds(routeStopCoord: LatLng, nearestBusCoord: LatLng) { bounds = routeStopCoord to nearestBusCoord }
        override fun openDisruptions() {}
        override fun setLoading(loading: Boolean) {}
        override fun showWaypoints(waypoints: List<BusRouteWaypoint>) {}
        override fun showRoute(busRoute: BusRoute) {}
        override fun showEmpty() {}
        override fun setRefreshing(busRefreshing: Boolean) {}
        override fun showBusLocations(busLocationMap: Map<Int, BusLocation>) {}
    }
}
