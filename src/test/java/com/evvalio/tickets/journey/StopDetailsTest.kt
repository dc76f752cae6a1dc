package com.evvalio.tickets.journey

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.route.RouteSelectedFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import standin.PlayServices

class StopDetailsTest : JourneyAppTest() {

    /** A stop's departures, the route filter, favourite add and remove, the route warning, a route's screen. */
    @Test
    fun stopShowsDeparturesFiltersRoutesKeepsFavouritesAndOpensARoute() {
        PreferencesProvider.instance.showRouteWarning.set(true)
        val main = openJourney()
        locate(main, USER)
        val map = PlayServices.lastMap()
        await { map.shown(map.markers).any { it.get("Position") == MARKET_SQUARE } }
        map.tapMarker(MARKET_SQUARE)
        await { stop(main)?.view?.findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list)?.adapter?.itemCount ?: 0 > 0 }
        val stop = stop(main)!!.requireView()
        val list = stop.findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list)

        // Every departure of the next three hours, soonest first; live times count down.
        val departures = rows(list)
        assertEquals(listOf("Market Square - Retail Park|to Retail Park|Evvalio Buses|7 mins",
            "University - Station Road|to University|Evvalio Buses|11:13",
            "University - Station Road|to Station Road|Evvalio Buses|11:20",
            "Market Square - Retail Park|to Retail Park|Evvalio Buses|19 mins"), departures.take(4))
        val filter = stop.findViewById<RecyclerView>(R.id.bus_stops_routes_number_list)
        // The route chips on screen are those of the list, with "All" once and first.
        val shown = (0 until filter.childCount).map { texts(filter.getChildAt(it)).joinToString("|") }
        assertEquals(rows(filter).take(shown.size), shown)
        clickRow(filter, rows(filter).indexOf("Market Square - Retail Park"))
        assertTrue(rows(list).all { it.startsWith("Market Square - Retail Park|") })
        assertEquals(15, rows(list).size)
        clickRow(filter, rows(filter).indexOf("All"))
        assertEquals(departures, rows(list))

        // The favourite button names the stop and saves it; again, it removes it after asking.
        stop.findViewById<View>(R.id.bus_stop_routes_favourite).performClick()
        val name = ShadowDialog.getLatestDialog()
        name.findViewById<EditText>(R.id.text_dialog_enter_text).setText("Home")
        name.findViewById<View>(R.id.text_dialog_submit).performClick()
        await { texts(stop).contains("Home") && texts(main).contains("Stop added to favourites") }
        stop.findViewById<View>(R.id.bus_stop_routes_favourite).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { !texts(stop).contains("Home") && texts(main).contains("Stop removed from favourites") }

        // A later departure of a route only warns, until told not to.
        clickRow(list, 3)
        val warning = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(texts(warning.window!!.decorView).contains("Times may change"))
        warning.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        await { !PreferencesProvider.instance.showRouteWarning.get() }
        clickRow(list, 3)
        assertSame(warning, ShadowDialog.getLatestDialog())

        // A route's first departure opens the route.
        clickRow(list, 0)
        await { main.supportFragmentManager.findFragmentByTag("route") is RouteSelectedFragment }
        await { texts(main).contains("Retail Park") }
    }

    private fun stop(main: com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity) =
        mapFragment(main).childFragmentManager.findFragmentByTag("stop") as StopSelectedFragment?
}
