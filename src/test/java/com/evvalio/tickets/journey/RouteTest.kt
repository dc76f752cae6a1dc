/*
 * Follows a route from a stop's first departure to the route screen. There it checks the line
 * drawn, the stop list, the one live bus, the radar camera and the disruptions pager. Back must
 * then close the screen. The route screen builds a second map, so stopsMap stays the first map and
 * lastMap then returns the route's map. A location fix is passed straight to the route fragment so
 * that its first row shows a walking time.
 */
package com.evvalio.tickets.journey

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.R
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.journey.routedetail.disruptions.DisruptionsActivity
import com.evvalio.tickets.ui.bottombarnavigation.route.RouteSelectedFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import standin.PlayServices

class RouteTest : JourneyAppTest() {

    /** From a stop's route to its line, stops, live buses, nearest bus and disruptions; back closes it. */
    @Test
    fun routeShowsItsLineStopsLiveBusesAndDisruptions() {
        val main = openJourney()
        locate(main, USER)
        val stopsMap = PlayServices.lastMap()
        await { stopsMap.shown(stopsMap.markers).any { it.get("Position") == MARKET_SQUARE } }
        stopsMap.tapMarker(MARKET_SQUARE)
        await { stopRoutes(main)?.adapter?.itemCount ?: 0 > 0 }
        clickRow(stopRoutes(main)!!, 0)
        // The row click commits the route fragment; without running pending transactions,
        // findFragmentByTag could still return null.
        main.supportFragmentManager.executePendingTransactions()
        val route = main.supportFragmentManager.findFragmentByTag("route") as RouteSelectedFragment
        // The fix goes straight to the fragment, which gives the route a user position for the
        // walking time in its first row.
        route.onLocationChanged(fix(USER))
        // The route screen creates its own map; waiting for a second one makes lastMap return it
        // rather than the stop map.
        await { PlayServices.maps.size == 2 }
        val map = PlayServices.lastMap()
        val stops = route.requireView().findViewById<RecyclerView>(R.id.route_selected_list)
        // Departure times and the drawn line load separately, so both must be present before
        // anything is asserted.
        await { rows(stops).firstOrNull()?.contains("7 mins") == true && map.shown(map.lines).isNotEmpty() }

        assertEquals(listOf("Market Square - Retail Park", "to Retail Park", "Market Square - Retail Park", "Evvalio Buses", "Roadworks"), texts(main).take(5))
        assertEquals(listOf("Market Square|7 mins, 19 mins, 11:36|Less than a minute", "Station Road", "Railway Station", "Hospital", "Retail Park"), rows(stops))
        val line = map.shown(map.lines).single().get("Points") as List<*>
        assertEquals(listOf(MARKET_SQUARE, LatLng(52.413, -1.481)), listOf(line.first(), line.last()))
        // The one bus on its way, two thirds from Station Road to Railway Station; the radar fits it and the stop.
        val bus = LatLng(52.4025 + 0.0025 * 2 / 3, -1.497 + 0.004 * 2 / 3)
        await { map.shown(map.markers).count { it.get("Icon") == R.drawable.ic_on_route_map } == 1 }
        val shown = map.shown(map.markers).single { it.get("Icon") == R.drawable.ic_on_route_map }.get("Position") as LatLng
        // Only the latitude is compared, within 1e-6.
        assertEquals(bus.latitude, shown.latitude, 1e-6)
        route.requireView().findViewById<View>(R.id.route_selected_radar_btn).performClick()
        // The radar button frames the stop and the bus together, so the camera goes to the centre
        // of their bounds.
        assertEquals(LatLngBounds(MARKET_SQUARE, shown).center, map.target)

        route.requireView().findViewById<View>(R.id.route_selected_disruption_banner).performClick()
        // The banner starts the disruptions screen, and open builds it from that recorded intent
        // so its pager can be read.
        val disruptions = open(DisruptionsActivity::class.java, shadowOf(main).nextStartedActivity).get()
        val pages = disruptions.findViewById<ViewPager>(R.id.disruptions_pager)
        await { pages.adapter?.count == 2 }
        assertEquals(listOf("Station Road stop moved", "Roadworks", "Until further notice",
            "Buses stop 50 metres further along Station Road while the road is resurfaced.", "Affected services", "1", "X7"),
            texts(pages.getChildAt(0)))

        // Back closes the route screen, and its polls with it; the map is back.
        main.onBackPressed()
        // The fragment leaves by tag, is detached and loses its view, and the map fragment is
        // unhidden.
        await { main.supportFragmentManager.findFragmentByTag("route") == null }
        assertFalse(route.isAdded)
        assertNull(route.view)
        assertFalse(mapFragment(main).isHidden)
    }

    /**
     * Returns null while no stop panel exists or its view is not yet created, so callers can poll
     * it inside await.
     */
    private fun stopRoutes(main: com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity) =
        (mapFragment(main).childFragmentManager.findFragmentByTag("stop") as StopSelectedFragment?)?.view
            ?.findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list)
}
