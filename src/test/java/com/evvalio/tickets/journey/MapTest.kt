/*
 * Runs the journey map screen from a first launch through to opening search, and checks what the
 * map and its content area show at each step. A saved favourite and a denied location permission
 * are set up before the screen opens. The permission answer and a location fix are then fed in by
 * hand. Markers, circles and the camera target are read from the map object that
 * PlayServices.lastMap returns. Each tap is followed by an await on the fragment in the map's
 * content container, because that fragment is replaced asynchronously.
 */
package com.evvalio.tickets.journey

import android.Manifest
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.SearchLocationActivity
import com.evvalio.tickets.ui.bottombarnavigation.place.PlaceSelectedFragment
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PlayServices

class MapTest : JourneyAppTest() {

    /** Stops near the camera, favourites marked, the user's 400 m circle; taps open a stop or a place; the search bar opens search. */
    @Test
    fun mapShowsStopsAroundTheCameraAndOpensWhatIsTapped() {
        saveFavourite("4200EV0007")
        // A first-time user: the map asks for the location and waits for the answer.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val main = openJourney()
        val map = PlayServices.lastMap()
        val refused = main.getString(R.string.location_not_granted)
        // The refusal text must be absent in two states: while the prompt is unanswered, and again
        // after the grant and the first fix.
        assertTrue(refused !in texts(main))
        answerPermissions(main, grant = true)
        locate(main, USER)
        assertTrue(refused !in texts(main))

        // The camera goes to the user, with the walking circle; the stops around it come as markers.
        val circle = map.shown(map.circles).single()
        // single() fails if more than one circle is visible, so this also checks that only one
        // walking circle is drawn.
        assertEquals(USER, circle.get("Center"))
        assertEquals(400.0, circle.get("Radius"))
        assertEquals(USER, map.target)
        val library = LatLng(52.396, -1.509)
        val retailPark = LatLng(52.413, -1.481)
        // Stop markers arrive after background loading, so await polls the main looper instead of
        // asserting at once.
        await { map.shown(map.markers).any { it.get("Position") == library } }
        // The stop saved at the start is Library's, so its marker carries the favourite icon while
        // the others do not.
        assertEquals(R.drawable.ic_stop_fav_lowlight, map.shown(map.markers).first { it.get("Position") == library }.get("Icon"))
        assertTrue(map.shown(map.markers).none { it.get("Position") == retailPark })
        // Moving the map loads the stops around its new centre.
        map.moveTo(retailPark, 15f)
        await { map.shown(map.markers).any { it.get("Position") == retailPark } }

        map.tapMarker(MARKET_SQUARE)
        await { content(main) is StopSelectedFragment && texts(content(main).requireView()).contains("Market Square") }
        assertEquals("Market Square, Market Square, Evvalton", main.findViewById<TextView>(R.id.default_map_search).text.toString())

        map.tapPointOfInterest(LatLng(52.4052, -1.4925), "Evvalton Station")
        await { content(main) is PlaceSelectedFragment && texts(content(main).requireView()).contains("Evvalton Station") }
        map.tapMap(LatLng(52.43, -1.47))
        // A tap on bare map opens a place named only by its coordinates, printed to five decimals:
        // 52.43 becomes 52.43000.
        await { content(main) is PlaceSelectedFragment && texts(main).contains("52.43000, -1.47000") }

        main.findViewById<TextView>(R.id.default_map_search).performClick()
        // nextStartedActivityForResult hands back the recorded start and removes it, so it can be
        // read only once.
        val search = shadowOf(main).nextStartedActivityForResult
        assertEquals(SearchLocationActivity::class.java.name, search.intent.component!!.className)
        assertEquals(5, search.requestCode)
        // The zero delta demands an exact match; the 0.0 default would only match if the extra
        // were missing and USER lay on the equator.
        assertEquals(USER.latitude, search.intent.getDoubleExtra("current_location_lat", 0.0), 0.0)
    }

    /**
     * Throws if the content container is empty, so callers that may run before the first fragment
     * is added must be inside await.
     */
    private fun content(main: com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity) =
        mapFragment(main).childFragmentManager.findFragmentById(R.id.default_map_content_fragment)!!
}
