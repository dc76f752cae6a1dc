/*
 * Checks the two stop lists under the map: stops near the user, and the saved favourites. The
 * nearby list must follow the user as a series of location fixes walks them away. The favourites
 * list must keep renames and removals both on screen and in the database. Both lists are children
 * of the fragment tagged "nearby". Their rows are read through the bound views of the same
 * RecyclerView id.
 */
package com.evvalio.tickets.journey

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.DatabaseProvider
import com.evvalio.tickets.ui.bottombarnavigation.map.nearbyfavourite.nearby.NearbyFragment
import com.evvalio.tickets.ui.bottombarnavigation.nearby.FavouritesFragment
import com.google.android.gms.maps.model.LatLng
import io.reactivex.schedulers.Schedulers
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class NearbyFavouritesTest : JourneyAppTest() {

    /** Stops within 400 m of the user, following the user; saved stops renamed and removed. */
    @Test
    fun nearbyFollowsTheUserAndFavouritesAreRenamedAndRemoved() {
        saveFavourite("4200EV0004")
        saveFavourite("4200EV0007")
        val main = openJourney()
        locate(main, USER)
        // Both lists live in the child fragment manager of the fragment tagged "nearby", not in
        // the map fragment's own manager.
        val lists = mapFragment(main).childFragmentManager.findFragmentByTag("nearby")!!.childFragmentManager
        val nearby = lists.fragments.first { it is NearbyFragment }
        val favourites = lists.fragments.first { it is FavouritesFragment }

        // Within 400 m of the user, by name; Library, 760 m away, is not.
        await { names(nearby) == listOf("Market Square", "Park Lane", "Station Road") }
        // Walking to University in steps of about 56 m, each fix close to the last one.
        (1..24).forEach { locate(main, LatLng(USER.latitude + (52.3921 - USER.latitude) * it / 24, USER.longitude + (-1.5149 - USER.longitude) * it / 24)) }
        await { names(nearby) == listOf("University") }

        // Before renaming, both saved stops are listed under their stop names.
        assertEquals(listOf("Hospital", "Library"), names(favourites))
        click(favourites.requireView(), "Edit")
        click(rowOf(favourites, "Hospital"), "Rename")
        // getLatestDialog returns the most recently shown dialog, which here is the rename prompt
        // opened by the click above.
        val rename = ShadowDialog.getLatestDialog()
        rename.findViewById<EditText>(R.id.text_dialog_enter_text).setText("Clinic")
        rename.findViewById<View>(R.id.text_dialog_submit).performClick()
        await { names(favourites) == listOf("Clinic", "Library") }

        // Edit is clicked again here, as it was before the rename, before the row's Remove is
        // reached.
        click(favourites.requireView(), "Edit")
        click(rowOf(favourites, "Library"), "Remove")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { names(favourites) == listOf("Clinic") }
        // It stays removed through the next location and in the saved favourites.
        locate(main, USER)
        // Back at USER, the nearby list returns to its three stops, and the removed Library must
        // not reappear among the favourites.
        await { names(nearby).size == 3 }
        assertEquals(listOf("Clinic"), names(favourites))
        // Reads the first emission of the saved favourites on the io scheduler and blocks until it
        // arrives. This checks the stored codes and not only the screen.
        assertEquals(listOf("4200EV0004"), DatabaseProvider.instance.favouriteStopDao.observeAll()
            .subscribeOn(Schedulers.io()).blockingFirst().map { it.atcoCode })
    }

    private fun list(fragment: Fragment) = fragment.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.bus_stop_list_actual)

    /**
     * Names come from the bus_stop_name view of every bound row, in list order.
     */
    private fun names(fragment: Fragment) = bound(list(fragment)).map { it.findViewById<android.widget.TextView>(R.id.bus_stop_name).text.toString() }

    private fun rowOf(fragment: Fragment, name: String): View {
        val list = list(fragment)
        // Only attached children are searched, so the row must be on screen; first throws when no
        // row shows the name.
        return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains(name) }
    }
}
