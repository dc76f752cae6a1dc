/*
 * Checks the place panel opened from a tapped point of interest. It lists every stop near the
 * place, nearest first, and opens a stop from a row. The header click must move the camera back to
 * the place. After that a network failure is switched on, and the next tapped place must show its
 * empty state. Each step waits on the fragment in the map's content container.
 */
package com.evvalio.tickets.journey

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.place.PlaceSelectedFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import standin.PlayServices

class PlaceTest : JourneyAppTest() {

    /** A place with the stops near it, nearest first; one opens as a stop; a failure shows the empty state. */
    @Test
    fun placeListsTheStopsNearItAndShowsItsEmptyStateOnFailure() {
        val main = openJourney()
        locate(main, USER)
        val map = PlayServices.lastMap()
        val station = LatLng(52.4052, -1.4925)
        map.tapPointOfInterest(station, "Evvalton Station")
        // Elvis binds tighter than the comparison, so this reads as (count ?: 0) > 0. A missing
        // fragment, view or adapter therefore counts as no rows yet.
        await { place(main)?.view?.findViewById<RecyclerView>(R.id.place_selected_list)?.adapter?.itemCount ?: 0 > 0 }
        val view = place(main)!!.requireView()
        assertEquals("Evvalton Station", view.findViewById<TextView>(R.id.place_header_name).text.toString())
        val stops = view.findViewById<RecyclerView>(R.id.place_selected_list)
        // All eight stops lie within 3219 m (two miles) of it, nearest first, with the walk from it.
        assertEquals(listOf("Railway Station", "Station Road", "Hospital", "Market Square", "Park Lane", "Retail Park", "Library", "University"),
            bound(stops).map { it.findViewById<TextView>(R.id.bus_stop_name).text.toString() })
        // The nearest stop, Railway Station, is close enough that its walking time shows as under
        // a minute.
        assertEquals("Less than a minute", bound(stops)[0].findViewById<TextView>(R.id.bus_stop_walking_distance).text.toString())
        // The camera is moved away first, so the header click's move back to the station can be
        // observed as a change of target.
        map.moveTo(USER, 14f)
        view.findViewById<View>(R.id.place_header).performClick()
        await { map.target == station }
        // Index 1 is Station Road in the nearest-first order asserted above.
        clickRow(stops, 1, R.id.bus_stop_details)
        await { content(main) is StopSelectedFragment && texts(content(main).requireView()).contains("Station Road") }

        // Without the bus network, the place shows its empty state.
        System.setProperty("standin.network.down", "true")
        map.tapMap(LatLng(52.43, -1.47))
        await { place(main)?.view?.findViewById<View>(R.id.place_selected_empty)?.visibility == View.VISIBLE }
        // Hidden views are skipped by texts, so only the header name and the visible empty-state
        // texts remain.
        assertEquals(listOf("Dropped pin", "Unable to load data", "The stops near this place could not be loaded."), texts(place(main)!!.requireView()))
    }

    private fun content(main: BottomBarNavigationActivity) =
        mapFragment(main).childFragmentManager.findFragmentById(R.id.default_map_content_fragment)!!

    private fun place(main: BottomBarNavigationActivity) = content(main) as? PlaceSelectedFragment
}
