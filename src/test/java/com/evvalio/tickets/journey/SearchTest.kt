/*
 * Drives the location search screen from the map's search bar. Two characters must give no
 * suggestions, while longer queries list matching places and stops. A pick goes back to the map as
 * an activity result. Earlier picks appear as recent searches and on the full history screen. The
 * system's result handling is replayed by hand: the search result is fed into the main screen, and
 * the history result into search. Each openSearch opens a fresh search screen from the map.
 */
package com.evvalio.tickets.journey

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.SearchLocationActivity
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.recenthistory.RecentHistoryActivity
import com.evvalio.tickets.ui.bottombarnavigation.place.PlaceSelectedFragment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class SearchTest : JourneyAppTest() {

    /** Places for three or more characters, recent searches and favourites; a pick returns to the map; the history screen. */
    @Test
    fun searchFindsPlacesRemembersThemAndReturnsThePickToTheMap() {
        saveFavourite("4200EV0007")
        val main = openJourney()
        locate(main, USER)

        var search = openSearch(main)
        // No search has been made yet, so only the saved favourite is listed and the empty state
        // for recent searches is visible.
        await { names(search, R.id.search_location_favourites_list) == listOf("Library") }
        assertEquals(View.VISIBLE, search.findViewById<View>(R.id.search_location_recent_search_empty).visibility)
        // Two characters must not start a search.
        type(search, "St")
        // The sleep lets any delay before searching pass in real time, and await { true } idles
        // the main looper once so work posted meanwhile runs before the check.
        Thread.sleep(600)
        await { true }
        assertEquals(View.GONE, search.findViewById<View>(R.id.search_location_suggestion_view).visibility)
        type(search, "Stat")
        await { names(search, R.id.search_location_suggestion_list).isNotEmpty() }
        // A place and two stops match "Stat", listed in this order.
        assertEquals(listOf("Evvalton Station", "Station Road", "Railway Station"), names(search, R.id.search_location_suggestion_list))
        clickRow(search.findViewById(R.id.search_location_suggestion_list), 0)
        // The pick has set RESULT_OK on search, and that result is now delivered to the map as the
        // system would deliver it.
        returnToMap(main, search)
        await { content(main) is PlaceSelectedFragment }
        assertEquals("Evvalton Station, Station Approach, Evvalton", main.findViewById<TextView>(R.id.default_map_search).text.toString())

        // A stop found by search opens on the map as a stop.
        search = openSearch(main)
        // The earlier pick is now the only recent search.
        await { names(search, R.id.search_location_recent_search_list) == listOf("Evvalton Station") }
        type(search, "Railway")
        await { names(search, R.id.search_location_suggestion_list) == listOf("Railway Station") }
        clickRow(search.findViewById(R.id.search_location_suggestion_list), 0)
        // A stop pick returns its code under bus_stop_atco_code, which the map uses to open it as
        // a stop.
        assertEquals("4200EV0003", shadowOf(search).resultIntent.getStringExtra("bus_stop_atco_code"))
        returnToMap(main, search)
        await { content(main) is StopSelectedFragment && texts(content(main).requireView()).contains("Railway Station") }

        // The whole history, newest first; its pick goes back through search to the map.
        search = openSearch(main)
        search.findViewById<View>(R.id.search_location_more_recent_history).performClick()
        // The history screen is started for a result with request code 6.
        val request = shadowOf(search).nextStartedActivityForResult
        assertEquals(6, request.requestCode)
        val history = open(RecentHistoryActivity::class.java, request.intent).get()
        val list = history.findViewById<RecyclerView>(R.id.recent_history_list)
        await { list.adapter!!.itemCount == 2 }
        // Newest first: Railway Station was picked after Evvalton Station.
        assertEquals(listOf("Railway Station", "Evvalton Station"), bound(list).map { it.findViewById<TextView>(R.id.item_location_name).text.toString() })
        clickRow(list, 1)
        // The history result is handed back to search by hand, and search then sets its own result
        // with the chosen Place.
        shadowOf(search).receiveResult(request.intent, shadowOf(history).resultCode, shadowOf(history).resultIntent)
        assertEquals("Evvalton Station", (shadowOf(search).resultIntent.getSerializableExtra("location") as Place).name)
    }

    private fun openSearch(main: BottomBarNavigationActivity): SearchLocationActivity {
        main.findViewById<View>(R.id.default_map_search).performClick()
        // Reads the recorded start from the map and opens that intent as a live screen, registered
        // for closing after the test.
        return open(SearchLocationActivity::class.java, shadowOf(main).nextStartedActivityForResult.intent).get()
    }

    /**
     * setText replaces the whole field, so "Stat" after "St" is a new query rather than an
     * appended one.
     */
    private fun type(search: SearchLocationActivity, text: String) = search.findViewById<EditText>(R.id.search_location_search).setText(text)

    private fun names(search: Activity, list: Int) =
        bound(search.findViewById(list)).map { it.findViewById<TextView>(R.id.item_location_name).text.toString() }

    private fun returnToMap(main: BottomBarNavigationActivity, search: SearchLocationActivity) {
        // Fails unless search finished with RESULT_OK; only then is its result intent passed to
        // the map.
        assertEquals(Activity.RESULT_OK, shadowOf(search).resultCode)
        shadowOf(main).receiveResult(search.intent, Activity.RESULT_OK, shadowOf(search).resultIntent)
    }

    private fun content(main: BottomBarNavigationActivity) =
        mapFragment(main).childFragmentManager.findFragmentById(R.id.default_map_content_fragment)!!
}
