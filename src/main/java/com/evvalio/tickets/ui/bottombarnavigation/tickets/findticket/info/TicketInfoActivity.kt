/*
 * Shows the ticket information for one ConfigType, which arrives as an intent extra, either as a
 * plain list or as a map of zones. onCreate builds a TicketInfoPresenter and asks it to load
 * configs; the presenter answers through showBasicTypes, showZoneTypes, showError, showProgress
 * and showConnectivity. Zone data is drawn as polygons and stored in polygonMap, which the zone
 * list later uses through toggleZone to show or hide each polygon. The visibility helpers all
 * touch the same ticket_info_list view, so the last one called decides whether that list is shown.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.material.snackbar.Snackbar
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BasicTypeConf
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.data.model.ZoneTypeConf
import com.evvalio.tickets.ui.BaseScreen

class TicketInfoActivity : BaseScreen<TicketInfoActions>(), TicketInfoView {

    companion object Launcher {
        private const val EXTRA_CONF_TYPE = "config_type"

        /**
         * Launches the activity and passes the configuration type param.
         *
         * @param context the context used to launch the activity.
         * @param configType the configuration type to be passed to the activity.
         */
        fun start(context: Activity, configType: ConfigType) {
            // Uses the Activity as the Context, so the new screen opens on the caller's task with
            // ConfigType stored as a Serializable extra.
            context.startActivity(Intent(context, TicketInfoActivity::class.java).apply {
                putExtra(EXTRA_CONF_TYPE, configType)
            })
        }
    }

    private val ticketInfoAdapter: TicketInfoAdapter by lazy { TicketInfoAdapter() }

    private val zoneInfoAdapter: ZoneInfoAdapter by lazy { ZoneInfoAdapter() }

    /**
     * Stays null until the map fragment's async callback delivers the map.
     */
    private var googleMap: GoogleMap? = null
    /**
     * Built on the first lost connection, then reused, so repeated offline reports do not stack
     * several snackbars.
     */
    private var snackbar: Snackbar? = null

    /**
     * Polygon map where the keys are the zone configuration and the values are the polygons drawn on the map.
     */
    private val polygonMap = HashMap<ZoneTypeConf, Polygon>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_info)

        // Must be set before loadConfigs below, because that call goes through this presenter.
        presenter = TicketInfoPresenter(this, null, null, 6, null)

        // The screen must be launched through start(); without the extra, this cast fails and
        // onCreate throws.
        val configType = this.intent.getSerializableExtra(EXTRA_CONF_TYPE) as ConfigType

        setSupportActionBar(findViewById(R.id.ticket_info_toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_close)
            setTitle(configType.titleResId)
            setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
        }

        findViewById<RecyclerView>(R.id.ticket_info_list).apply {
            layoutManager = LinearLayoutManager(this@TicketInfoActivity)
            adapter = ticketInfoAdapter
        }

        findViewById<RecyclerView>(R.id.ticket_info_zone_list).apply {
            layoutManager = LinearLayoutManager(this@TicketInfoActivity)
            adapter = zoneInfoAdapter
        }

        zoneInfoAdapter.setListener(object : ZoneInfoAdapter.ZoneSelectionListener {
            override fun onZoneSelected(zoneTypeConf: ZoneTypeConf) {
                toggleZone(zoneTypeConf)
            }
        })

        // Loading is only started once the adapters and the zone listener are attached, so any
        // results have views to fill.
        presenter.loadConfigs(configType)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button shows the close icon set above and finishes the screen instead of
        // navigating up.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else super.onOptionsItemSelected(item)
    }

    override fun showBasicTypes(basicTypeConfList: List<BasicTypeConf>) {
        setMapVisibility(false)
        showProgress(false)
        setEmptyVisibility(basicTypeConfList.isEmpty())
        ticketInfoAdapter.setBasicTypeConfs(basicTypeConfList)
    }

    override fun showZoneTypes(zoneTypeConfList: List<ZoneTypeConf>) {
        // Order matters: showProgress(false) makes the list visible, and setMapVisibility(true)
        // then hides it again. Swapping these two calls would leave the list showing over the map.
        showProgress(false)
        setMapVisibility(true)
        setEmptyVisibility(false)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.ticket_info_map_result)
                as SupportMapFragment?

        mapFragment?.getMapAsync { map ->
            googleMap = map

            // Zones with a null or empty geofence are skipped, so they get no polygon and, through
            // polygonMap.keys, no row in the zone list.
            zoneTypeConfList
                .filter { it.geoFence != null && it.geoFence.isNotEmpty() }
                .forEach {
                    // The "#80" prefix gives the colour half opacity
                    val polygonOptions = PolygonOptions()
                        .addAll(it.getGeoFenceLatLng()!!)
                        .fillColor(Color.parseColor(it.gradientEnd))
                        .strokeWidth(6f)
                        .strokeColor(Color.parseColor(it.gradientEnd.replace("#", "#80")))

                    polygonMap[it] = this.googleMap!!.addPolygon(polygonOptions)
                }

            // The HashMap key set has no fixed order, so zone rows may not follow the order the
            // presenter gave.
            zoneInfoAdapter.setZoneTypeConfs(polygonMap.keys)

            // Bounds cannot be built without any point
            if (polygonMap.isNotEmpty()) {
                // Every point of every drawn polygon is included, so the camera frames all zones
                // together.
                val builder = LatLngBounds.Builder()
                polygonMap.values.forEach { polygon ->
                    polygon.points.forEach { latLng ->
                        builder.include(latLng)
                    }
                }

                // The 100 is padding in pixels kept clear around the zones. The overload that takes
                // a width and height does not depend on the map having been laid out.
                googleMap?.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(),
                    resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, 100))
            }
        }
    }

    /**
     * Hiding the progress bar also makes the empty list visible behind the empty message.
     */
    override fun showError() {
        setEmptyVisibility(true)
        showProgress(false)
    }

    override fun showConnectivity(isConnected: Boolean) {
        if (isConnected) {
            // Dismissing keeps the instance, so the same snackbar is shown again if the connection
            // drops later.
            snackbar?.dismiss()
        } else {
            if (snackbar == null) {
                snackbar = Snackbar.make(
                    findViewById<FrameLayout>(R.id.ticket_info_list_result),
                    R.string.generic_error_connection_message, Snackbar.LENGTH_INDEFINITE)
            }
            snackbar?.show()
        }
    }

    /**
     * A zone with no polygon, such as one without a geofence, is ignored.
     */
    private fun toggleZone(zoneTypeConf: ZoneTypeConf) {
        polygonMap[zoneTypeConf]?.apply {
            isVisible = !isVisible
        }
    }

    private fun setEmptyVisibility(visible: Boolean) {
        findViewById<TextView>(R.id.ticket_info_empty).visibility =
            if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The map layout and the basic list are never shown at the same time.
     */
    private fun setMapVisibility(visible: Boolean) {
        findViewById<LinearLayout>(R.id.ticket_info_map_layout).visibility =
            if (visible) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.ticket_info_list).visibility =
            if (visible) View.GONE else View.VISIBLE
    }

    /**
     * Progress and list swap places: showProgress(true) hides the list, and showProgress(false)
     * shows it even on the zone map screen, unless setMapVisibility(true) runs afterwards.
     */
    override fun showProgress(enabled: Boolean) {
        findViewById<ProgressBar>(R.id.ticket_info_progress).visibility =
            if (enabled) View.VISIBLE else View.GONE
        findViewById<RecyclerView>(R.id.ticket_info_list).visibility =
            if (enabled) View.GONE else View.VISIBLE
    }
}
