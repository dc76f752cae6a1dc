/*
 * Lists every recent search from the shared search manager, each with its distance from the
 * coordinates the caller passed, and returns the tapped entry as the activity result. launch in
 * the companion starts it for a result with request code 6 and writes both coordinate extras.
 * onCreate uses the default location for any coordinate that is missing. Each emission of
 * observeRecentSearches goes to the adapter with the same location until the subscription is
 * cleared in onDestroy. A tap finishes the screen with RESULT_OK.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search.recenthistory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.LocationListAdapter
import com.evvalio.tickets.util.DefaultLocation
import com.evvalio.tickets.util.rx.applySchedulers
import com.google.android.gms.maps.model.LatLng
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * The whole recent search history, with distances from the caller's location. A pick goes back to
 * the caller (request 6): a stop as "history_atco_code", any other place as "history_location".
 */
class RecentHistoryActivity : AppCompatActivity() {

    /**
     * The companion object implements this, so RecentHistoryActivity itself can be passed wherever
     * a Launcher is wanted.
     */
    interface Launcher {
        fun launch(activity: Activity, latitude: Double, longitude: Double)
    }

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_recent_history)
        setTitle(R.string.recent_history_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val defaultLocation = DefaultLocation.getDefaultLocation()
        // Each coordinate falls back on its own, so an intent with only a latitude pairs it with
        // the default longitude.
        val latLng = LatLng(intent.getDoubleExtra(EXTRA_LATITUDE, defaultLocation.latitude),
                intent.getDoubleExtra(EXTRA_LONGITUDE, defaultLocation.longitude))
        val adapter = LocationListAdapter(this)
        adapter.setOnItemClick { place -> returnPlace(place) }
        val list = findViewById<RecyclerView>(R.id.recent_history_list)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val empty = findViewById<TextView>(R.id.recent_history_empty)

        ManagerServices.INSTANCE.searchManager.observeRecentSearches()
                .applySchedulers()
                .subscribe({ searches ->
                    adapter.setRecentSearches(searches, latLng)
                    empty.setText(R.string.recent_history_empty)
                    empty.visibility = if (searches.isEmpty()) View.VISIBLE else View.GONE
                }, { error ->
                    Timber.e(error, "error getting recent searches")
                    empty.setText(R.string.generic_error_message)
                    empty.visibility = View.VISIBLE
                })
                .addTo(disposables)
    }

    private fun returnPlace(place: Place) {
        EventTracker.INSTANCE.trackRecentHistorySelection()
        val result = Intent()
        val atcoCode = place.atcoCode
        // A null or empty atcoCode marks a place that is not a stop; it travels whole as a
        // Parcelable or Serializable extra, while a stop sends only its code.
        if (atcoCode.isNullOrEmpty()) {
            result.putExtra("history_location", place)
        } else {
            result.putExtra("history_atco_code", atcoCode)
        }
        setResult(Activity.RESULT_OK, result)
        finish()
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    companion object : Launcher {
        private const val EXTRA_LATITUDE = "current_location_lat"
        private const val EXTRA_LONGITUDE = "current_location_long"
        /**
         * This request code comes back with the result to the launching activity's
         * onActivityResult.
         */
        private const val REQUEST_HISTORY = 6

        override fun launch(activity: Activity, latitude: Double, longitude: Double) {
            val intent = Intent(activity, RecentHistoryActivity::class.java)
                    .putExtra(EXTRA_LATITUDE, latitude)
                    .putExtra(EXTRA_LONGITUDE, longitude)
            activity.startActivityForResult(intent, REQUEST_HISTORY)
        }
    }
}
