package com.evvalio.tickets.journey

import android.Manifest
import android.location.Location
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.analytics.DatabaseProvider
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.map.DefaultMapFragment
import com.google.android.gms.maps.model.LatLng
import io.reactivex.schedulers.Schedulers
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.Before
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.PlayServices
import java.time.Instant

/**
 * The journey tab as a user meets it: Play services' maps module stood in, location permission
 * granted, the bus network and the device clock both at [NOW], and no favourites or recent searches.
 */
abstract class JourneyAppTest : AppTest() {

    @Before
    fun journeySetUp() {
        PlayServices.install()
        System.setProperty("standin.network.clock", NOW.toString())
        DateTimeUtils.setCurrentMillisFixed(NOW.toEpochMilli())
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        DatabaseProvider.databaseOf(DatabaseProvider.instance).openHelper.writableDatabase.apply {
            execSQL("DELETE FROM fav_stop")
            execSQL("DELETE FROM recent_search")
        }
    }

    @After
    fun journeyTearDown() {
        DateTimeUtils.setCurrentMillisSystem()
        System.clearProperty("standin.network.clock")
        System.clearProperty("standin.network.down")
    }

    /** The main screen on its Journey tab, with the map ready. */
    fun openJourney(): BottomBarNavigationActivity {
        val main = open(BottomBarNavigationActivity::class.java).get()
        await { PlayServices.maps.isNotEmpty() && texts(main).isNotEmpty() }
        return main
    }

    fun mapFragment(main: BottomBarNavigationActivity) = main.supportFragmentManager.findFragmentByTag("journey") as DefaultMapFragment

    /** A fix from the fused location provider, as it reaches the map's location listener. */
    fun locate(main: BottomBarNavigationActivity, at: LatLng) = mapFragment(main).onLocationChanged(fix(at))

    fun fix(at: LatLng) = Location("fused").apply { latitude = at.latitude; longitude = at.longitude }

    /** A favourite saved through the app's repositories, as the stop screen saves it. */
    fun saveFavourite(atcoCode: String) = ManagerServices.INSTANCE.routeManager.getBusStop(atcoCode)
        .flatMapCompletable { ManagerServices.INSTANCE.favouriteManager.addFavouriteStop(it) }
        .subscribeOn(Schedulers.io()).blockingAwait()

    /** Every row of the list, bound as the list binds it (rows off screen included). */
    @Suppress("UNCHECKED_CAST")
    fun bound(list: RecyclerView): List<View> {
        val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        return (0 until adapter.itemCount).map { position ->
            adapter.createViewHolder(list, adapter.getItemViewType(position)).also { adapter.bindViewHolder(it, position) }.itemView
        }
    }

    /** The texts of every row of the list, one string a row. */
    fun rows(list: RecyclerView) = bound(list).map { texts(it).joinToString("|") }

    /** A tap on the list's row at this position (or on the row's view with this id), scrolled into view first. */
    fun clickRow(list: RecyclerView, position: Int, id: Int = View.NO_ID) {
        list.scrollToPosition(position)
        await { list.findViewHolderForAdapterPosition(position) != null }
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == View.NO_ID) row else row.findViewById(id)).performClick()
    }

    fun click(root: View, text: String) {
        val view = find(root, text) ?: throw AssertionError("no \"$text\" in ${texts(root)}")
        var clickable: View = view
        while (!clickable.isClickable && clickable.parent is View) clickable = clickable.parent as View
        clickable.performClick()
    }

    private fun find(root: View, text: String): View? = when {
        root.visibility != View.VISIBLE -> null
        root is TextView && root.text.toString() == text -> root
        root is android.view.ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), text) }
        else -> null
    }

    companion object {
        /** A Tuesday, 11:05 in London: buses run. */
        val NOW: Instant = Instant.parse("2030-06-04T10:05:00Z")
        val MARKET_SQUARE = LatLng(52.4, -1.5)
        /** Where the user stands: 65 m from Market Square. */
        val USER = LatLng(52.4005, -1.5005)
    }
}
