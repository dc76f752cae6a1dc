/*
 * Checks that picking a filter's first spinner entry on the find-ticket screen opens
 * TicketInfoActivity, and what that screen shows for two filters. explanationOf drives the find
 * screen and returns the intent it fired. The zone test opens that intent and checks the map's
 * polygons, the camera and the checkboxes that hide and show each polygon. The passenger test
 * checks a plain text list with the map layout hidden.
 */
package com.evvalio.tickets.tickets

import android.content.Intent
import android.view.View
import android.widget.CheckBox
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info.TicketInfoActivity
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.PlayServices

/**
 * Runs every test here on a 400dp wide, 1200dp tall screen configuration.
 */
@Config(qualifiers = "w400dp-h1200dp")
class TicketInfoTest : TicketsTest() {

    /** Find ticket, where the title row of a filter opens its explanation. */
    private fun explanationOf(filter: Int): Intent {
        // The spinners are filled from the zone and validity configuration, so this waits until
        // both tables are non-empty after the startup sync.
        awaitConfiguration()
        val find = open(FindTicketActivity::class.java).get()
        val spinner = find.findViewById<Spinner>(filter)
        // The adapter is set asynchronously, and selecting before it exists would fire nothing.
        await { spinner.adapter != null }
        spinner.setSelection(0)
        // started() polls until the find screen launches something, skipping permission-request
        // intents.
        val info = started(find)
        assertEquals(TicketInfoActivity::class.java.name, info.component!!.className)
        return info
    }

    @Test
    fun zoneExplanationDrawsTheZonesOnTheMapWithAListThatTogglesThem() {
        // Installed before the info screen opens, so the map it creates is the one lastMap()
        // returns.
        PlayServices.install()
        val intent = explanationOf(R.id.find_ticket_zone_spinner)
        assertEquals(ConfigType.ZONE, intent.getSerializableExtra("config_type"))
        val info = open(TicketInfoActivity::class.java, intent).get()
        val zones = info.findViewById<RecyclerView>(R.id.ticket_info_zone_list)
        await { (zones.adapter?.itemCount ?: 0) == 2 }
        assertEquals("Zone", info.supportActionBar!!.title)
        // Each zone is drawn from its boundary, and the camera takes them all in.
        val shapes = PlayServices.lastMap().polygons
        // Each of the two zone polygons is drawn from four boundary points.
        assertEquals(listOf(4, 4), shapes.map { (it.get("Points") as List<*>).size })
        assertEquals(listOf(true, true), shapes.map { it.get("Visible") })
        // The camera target is rounded to two decimals before comparing, e.g. 52.4013 × 100 =
        // 5240.13, rounded to 5240, gives 52.4.
        assertEquals(LatLng(52.4, -1.5), PlayServices.lastMap().target.let { LatLng(Math.round(it.latitude * 100) / 100.0, Math.round(it.longitude * 100) / 100.0) })
        // The list toggles a zone's shape.
        val town = rows(zones).first { texts(it).contains("Town") }
        // Finds Town's polygon by a point it contains, so the test does not depend on polygons
        // being in the same order as the rows.
        val townShape = shapes.first { (it.get("Points") as List<*>).contains(LatLng(52.42, -1.525)) }
        town.findViewById<CheckBox>(R.id.zone_info_check).performClick()
        // The first tap hides only Town's polygon, and the other zone stays visible.
        assertEquals(listOf(false, true), listOf(townShape.get("Visible"), (shapes - townShape).single().get("Visible")))
        town.findViewById<CheckBox>(R.id.zone_info_check).performClick()
        // A second tap shows it again.
        assertEquals(true, townShape.get("Visible"))
    }

    @Test
    fun otherExplanationsAreLists() {
        // The passenger filter's explanation is list-only.
        val info = open(TicketInfoActivity::class.java, explanationOf(R.id.find_ticket_passenger_spinner)).get()
        val list = info.findViewById<RecyclerView>(R.id.ticket_info_list)
        await { (list.adapter?.itemCount ?: 0) > 0 }
        assertEquals("Traveller", info.supportActionBar!!.title)
        // texts() flattens each row, so names and their descriptions alternate.
        assertEquals(listOf("Adult", "Aged 16 and over", "Child", "Aged 5 to 15", "Student", "With a valid student card"), texts(list))
        assertEquals(View.GONE, info.findViewById<View>(R.id.ticket_info_map_layout).visibility)
    }
}
