/*
 * Shows one bus route on a Google map above a bottom-sheet list of its stops, and acts as the view
 * that a RouteDetailPresenter fills with the route, waypoints, stops, buses and loading state.
 * onActivityCreated reads the serialized route from the arguments, wires the stop list, then sets
 * up the toolbar, bottom sheet and map before asking the presenter to load the route. The map
 * arrives asynchronously, and once it is ready the fine-location permission is requested. A grant
 * connects a GoogleApiClient whose fused location updates reach onLocationChanged, which draws a
 * 400 m walk circle around the user and then moves it. Map markers are kept in hash maps so a
 * tapped marker can be traced back to its stop or bus.
 */
package com.evvalio.tickets.ui.bottombarnavigation.route

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.annotation.StringRes
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationListener
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.Gap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PatternItem
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.android.material.snackbar.Snackbar
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusLocation
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusRouteStop
import com.evvalio.tickets.data.model.BusRouteWaypoint
import com.evvalio.tickets.ui.BaseLoadFragment
import com.evvalio.tickets.ui.common.RouteMarkerDecoration
import com.evvalio.tickets.ui.bottombarnavigation.journey.routedetail.disruptions.DisruptionsActivity
import com.evvalio.tickets.ui.views.RouteSelectedView
import com.evvalio.tickets.util.DefaultLocation
import com.evvalio.tickets.util.PlayServicesChecker

import io.reactivex.rxkotlin.addTo
import java.util.HashMap
import kotlin.math.sqrt

class RouteSelectedFragment : BaseLoadFragment<RouteScreen>(), RouteView, LocationListener {

    companion object Factory {
        /**
         * Stores the route under "arg_route" as a Serializable. onActivityCreated reads it back
         * with the same key and casts it, so the key must match in both places and BusRoute must
         * stay Serializable.
         */
        fun newInstance(busRoute: BusRoute): RouteSelectedFragment {
            val bund = Bundle()
            bund.putSerializable("arg_route", busRoute)
            val rsf = RouteSelectedFragment()
            rsf.arguments = bund
            return rsf
        }

        /** The middle of the route's waypoints (or stops), or its selected stop when it has neither. */
        fun routeCenter(route: BusRoute): LatLng {
            // Stops are used only when the waypoint list is null or empty. For example, a route
            // with no waypoints and two stops at (51.0, 0.0) and (52.0, 1.0) falls back to those
            // stops and yields (51.5, 0.5).
            val points = route.waypoints.orEmpty().map { it.toLatLong() }.ifEmpty { route.stops.orEmpty().map { LatLng(it.latitude, it.longitude) } }
            if (points.isEmpty()) return route.selectedStop ?: DefaultLocation.getDefaultLocation().toLatLng()
            // The result is the middle of the bounding box, not the average of the points.
            // LatLngBounds.Builder.build throws when nothing was included, and the early return
            // above prevents that.
            return LatLngBounds.builder().apply { points.forEach { include(it) } }.build().center
        }
    }

    /**
     * Created in onCreateView. onActivityCreated then attaches it to the list, so it must not be
     * touched before the view exists.
     */
    private lateinit var routeStopListAdapter: RouteStopAdapter

    /**
     * Stays null until onMapReady assigns it. Most drawing code checks it or uses safe calls, so
     * anything the presenter pushes earlier is not drawn.
     */
    private var map: GoogleMap? = null
    /**
     * updateWalkCircle creates these two. moveWalkCircle then repositions them instead of
     * recreating them.
     */
    private var walkCircle: Circle? = null
    private var walkMarker: Marker? = null
    private var routePolyline: Polyline? = null
    private var startMarker: Marker? = null
    private var endMarker: Marker? = null
    private var busRoute: BusRoute? = null
    private var userLocation: Location? = null
    private var googleApiClient: GoogleApiClient? = null
    private var layoutManager: LinearLayoutManager? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null
    private var busLocationAdapter: RouteMarkerDecoration? = null
    /**
     * Lets the marker click listener look up the stop behind a tapped marker. Every showStops call
     * rebuilds it, removing the old markers from the map first.
     */
    private val routeStopMarkers: HashMap<Marker, BusRouteStop> = HashMap()
    /**
     * Replaced wholesale on each showBuses call, after the old markers are removed from the map.
     */
    private val busMarkers: HashMap<Marker, BusLocation> = HashMap()
    /**
     * Set by showStops to the position of the stop whose code matches. setLoading(false) centres
     * the camera on it.
     */
    private var selectedStopLatLng: LatLng? = null
    /**
     * Set by showStopRoute. While it is null, showStops highlights the stop matching the route's
     * own atcoCode.
     */
    private var selectedAtcoCode: String? = null
    /**
     * The route's selected stop, or the default location when there is none. onFirstLocation moves
     * the camera here, not to the user.
     */
    private var defaultLatLng: LatLng? = null

    /**
     * Lazy, so the presenter is built once, on first use, with this fragment as its view.
     */
    private val routePresenter by lazy { RouteDetailPresenter(this) }
    override fun getPresenter(): RouteDetailPresenter = routePresenter
    override fun refreshView() {}
    /**
     * Lazy caches the first value it reads, so the first access must come after setupToolbar calls
     * setSupportActionBar. The `!!` fails if the activity has no action bar at that moment.
     */
    private val supportActionBar: ActionBar by lazy { (activity as AppCompatActivity).supportActionBar!! }

    /**
     * Asks for fine location through RxPermissions. A grant goes to setupLocateButton, which
     * connects the location client. A denial shows a snackbar. The subscription is added to
     * disposables so it ends with the fragment's other subscriptions.
     */
    private fun requestLocationPermission() {
        com.tbruyelle.rxpermissions2.RxPermissions(requireActivity())
            .request(Manifest.permission.ACCESS_FINE_LOCATION)
            .subscribe { granted ->
                if (!granted) {
                    timber.log.Timber.e("Location Permission not granted")
                    val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    val accessCoarseSnackbar =
                        Snackbar.make(requireView().findViewById<FrameLayout>(R.id.route_selected_layout), getString(R.string.location_not_granted), Snackbar.LENGTH_LONG)
                    if (!showRationale) {
                        // Means that the user selected `DO NOT SHOW AGAIN`
                        accessCoarseSnackbar.setAction("Edit") {
                            // Opens the system details page for this app's package so the user can
                            // grant the permission by hand. The flags keep that screen out of
                            // recents and off the history stack.
                            val intent = Intent()
                            intent.action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                            val uri = Uri.fromParts("package", requireActivity().packageName, null)
                            intent.data = uri
                            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                            startActivity(intent)
                        }
                    }
                    accessCoarseSnackbar.show()
                } else {
                    setupLocateButton()
                }
            }
            .addTo(disposables)
    }


    /**
     * Cross-fades the empty placeholder and the content by alpha only. Both views therefore stay
     * laid out and can still receive touches.
     */
    private fun setEmptyStateVisible(isVisible: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.route_selected_empty).animate().alpha(if (isVisible) 1f else 0f)
        requireView().findViewById<LinearLayout>(R.id.route_selected_content).animate().alpha(if (!isVisible) 1f else 0f)
    }

    private fun setPullUpVisible(isVisible: Boolean) {
        requireView().findViewById<ImageView>(R.id.route_selected_pull_up).animate().alpha(if (isVisible) 1f else 0f)
    }

    /**
     * Removes any previous circle and marker first, so repeated calls do not stack shapes. The
     * `!!` requires userLocation to be set, and onFirstLocation sets it before calling here. The
     * walk marker sits on the circle's edge, 400 m away on bearing 180, which is due south of the
     * centre.
     */
    private fun updateWalkCircle() {
        if (map == null) return

        walkCircle?.remove()
        walkMarker?.remove()
        walkCircle = map?.addCircle(
            CircleOptions()
                .center(LatLng(userLocation!!.latitude, userLocation!!.longitude))
                .radius(400.0)
                .strokeColor(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.five_min_walk_circle
                    )
                )
                .strokeWidth(6f)
                .strokePattern(listOf<PatternItem>(Dash(15f), Gap(5f)))
        )
        walkMarker = map?.addMarker(
            MarkerOptions()
                .position(com.google.maps.android.SphericalUtil.computeOffset(walkCircle!!.center, 400.0, 180.0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_walking_marker))
                .rotation(0f)
                .anchor(0.5f, 0.5f)
                .draggable(false)
        )
    }

    /**
     * Shows a toast and returns false when no map is held yet, otherwise returns true.
     */
    private fun ensureMapReady(): Boolean {
        if (map == null) {
            Toast.makeText(activity, R.string.map_not_ready, Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Runs only after the permission is granted. The `!!` relies on setupMap having built the
     * client before the map-ready callback could start the permission flow. The map's own location
     * button and toolbar are turned off and a custom floating button is used instead. Taps on that
     * button do nothing until a walk circle exists.
     */
    private fun setupLocateButton() {

        googleApiClient!!.connect()

        map?.setMyLocationEnabled(true)
        map?.uiSettings?.setMyLocationButtonEnabled(false)
        map?.uiSettings?.setMapToolbarEnabled(false)
        requireView().findViewById<FloatingActionButton>(R.id.route_selected_locate_btn)?.setOnClickListener {
            if (walkCircle != null) {
                // Pads the top by the toolbar height and the bottom by the sheet's height minus
                // its top offset, so the camera fits the strip left visible between them.
                map?.setPadding(
                    0,
                    requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar).height,
                    0,
                    requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).height - requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).top
                )
                map?.run {
                    val boundsBuilder = LatLngBounds.Builder()
                    // Half the diagonal of the square around the 400 m circle: sqrt(2) × 400 ≈
                    // 565.7 m. Offsetting the centre by that much on bearings 45 (north-east) and
                    // 225 (south-west) gives two corners of an 800 m square that encloses the
                    // whole circle.
                    val meter = sqrt(2.0) * 400
                    boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(walkCircle!!.center, meter, 45.0))
                    boundsBuilder.include(com.google.maps.android.SphericalUtil.computeOffset(walkCircle!!.center, meter, 225.0))
                    // This overload takes the display's width and height in pixels plus a 10 px
                    // padding, rather than measuring the map view.
                    animateCamera(
                        CameraUpdateFactory.newLatLngBounds(
                            boundsBuilder.build(),
                            resources.displayMetrics.widthPixels,
                            resources.displayMetrics.heightPixels,
                            10
                        )
                    )
                }
            }
        }
    }

    private fun setupBottomSheet() {
        // Turning off fit-to-contents lets the sheet use the half-expanded state that the title
        // tap and setLoading request.
        bottomSheetBehavior = BottomSheetBehavior.from(requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet))

        bottomSheetBehavior!!.setFitToContents(false)

        bottomSheetBehavior!!.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                when (newState) {
                    BottomSheetBehavior.STATE_HIDDEN -> {
                        // A hidden sheet is pushed straight back to collapsed, so it cannot be
                        // swiped away.
                        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    }
                    BottomSheetBehavior.STATE_HALF_EXPANDED -> {
                        // The list's bottom padding depends on the state: large when half
                        // expanded, small when expanded. Any other state keeps whatever padding
                        // was set last.
                        requireView().findViewById<RecyclerView>(R.id.route_selected_list).setPadding(
                            0,
                            0,
                            0,
                            resources.getDimension(R.dimen.bottom_sheet_bottom_padding_large).toInt()
                        )
                    }
                    BottomSheetBehavior.STATE_EXPANDED -> {
                        requireView().findViewById<RecyclerView>(R.id.route_selected_list).setPadding(
                            0,
                            0,
                            0,
                            resources.getDimension(R.dimen.bottom_sheet_bottom_padding_small).toInt()
                        )
                    }
                }
                // The solid banner shows only while the sheet is expanded, and only if
                // setupToolbar gave it a disruption reason. Without text, its visibility is left
                // unchanged.
                if (requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid) != null &&
                    requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid).text.toString().isNotEmpty()
                ) {
                    requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid).visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) View.VISIBLE else View.GONE
                }
                // During dragging or settling this fades the handle to alpha 0. The next statement
                // then hides it completely when the sheet is expanded, so it shows fully only when
                // the sheet is collapsed or half expanded.
                setPullUpVisible(
                    (newState == BottomSheetBehavior.STATE_COLLAPSED ||
                        newState == BottomSheetBehavior.STATE_EXPANDED ||
                        newState == BottomSheetBehavior.STATE_HALF_EXPANDED)
                )
                requireView().findViewById<ImageView>(R.id.route_selected_pull_up).visibility = if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })

        requireView().findViewById<TextView>(R.id.route_selected_stops_title).setOnClickListener {
            bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
    }

    private fun setupMap() {
        // The client is built with the application context but is only connected once the
        // permission is granted, and again on resume.
        googleApiClient = GoogleApiClient.Builder(requireActivity().application, object : GoogleApiClient.ConnectionCallbacks {
            override fun onConnectionSuspended(cause: Int) {
                timber.log.Timber.e("onConnectionSuspended! ")
            }

            override fun onConnected(bundle: Bundle?) {
                // The last known location may be null. In that case the first update reaches
                // onLocationChanged while userLocation is still null, so it is routed to
                // onFirstLocation. A reconnect on resume passes it on as an update.
                val lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
                lastLocation?.run { onLocationChanged(this) }

                // Once the first update has arrived, an update is delivered only after a move of
                // at least 1 m. Updates then come at most every 0.5 s and are aimed at every 2 s.
                val mLocationRequest = LocationRequest.create()
                mLocationRequest.setPriority(100)
                mLocationRequest.setSmallestDisplacement(1f) // 1 meters
                mLocationRequest.setInterval((1000 * 2).toLong()) //2 seconds
                mLocationRequest.setFastestInterval(500) //0.5 second

                // Updates go to this fragment's onLocationChanged until onPause removes them.
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, mLocationRequest, this@RouteSelectedFragment)
            }
        }, GoogleApiClient.OnConnectionFailedListener { connectionResult ->
            timber.log.Timber.e("onConnectionFailed: %s", connectionResult.errorMessage ?: "")
        })
            .addApi(LocationServices.API)
            .build()

        // Reuses a child map fragment already restored under this tag, so a recreated fragment
        // does not add a second map into the container.
        var mapFragment: SupportMapFragment? =
            childFragmentManager.findFragmentByTag("routeMapFragment") as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.map, mapFragment, "routeMapFragment")
            fragmentTransaction.commit()
        }
        // The permission request starts only here, so setupLocateButton always finds a map on
        // which to enable the location layer.
        mapFragment.getMapAsync(object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                map = googleMap
                if (!ensureMapReady()) return
                val uiSettings = map?.uiSettings
                uiSettings?.setCompassEnabled(true)
                requestLocationPermission()
            }
        })
    }

    override fun openDisruptions() {
        // busRoute is assigned in onActivityCreated, so this must not be called before then.
        DisruptionsActivity.start(activity as Activity, busRoute!!.number)
    }

    /**
     * Half-expands the sheet on every call, whether loading or not.
     */
    override fun setLoading(loading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.route_selected_progress).animate().alpha(if (loading) 1f else 0f)
        bottomSheetBehavior!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        if (!loading && selectedStopLatLng != null) {
            // When loading ends and a selected stop is known, this waits 500 ms on the sheet
            // view's handler. It then pads the map and jumps to the stop at zoom 14.
            requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).postDelayed({
                // The view may be gone by the time this runs
                if (view?.findViewById<Toolbar>(R.id.route_selected_route_toolbar) != null &&
                    view?.findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet) != null
                ) {
                    map?.setPadding(0, requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar).height, 0,
                        requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).height - requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).top)
                    map?.moveCamera(CameraUpdateFactory.newLatLngZoom(selectedStopLatLng, 14f))
                }
            }, 500)
        }
    }

    /**
     * An empty list is ignored and leaves the previous line on the map. Otherwise the line and
     * both end markers are replaced. With a single waypoint, the start and end markers share one
     * spot. The markers' z-index of 0.5 places them above stop markers (0.3 and 0.4) and below bus
     * markers (1).
     */
    override fun showWaypoints(waypoints: List<BusRouteWaypoint>) {
        if (waypoints.isEmpty()) return
        routePolyline?.remove()
        startMarker?.remove()
        endMarker?.remove()
        val polylineOptions = PolylineOptions().width(8f).color(ContextCompat.getColor(requireContext(), R.color.routeLineColor)).geodesic(true)

        waypoints.forEach {
            polylineOptions.add(it.toLatLong())
        }

        //Start
        val (startLat, startLon) = waypoints[0]
        startMarker = map?.addMarker(
            MarkerOptions()
                .position(LatLng(startLat, startLon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_start))
                .rotation(0f)
                .zIndex(0.5f)
                .draggable(false)
        )

        //End
        val (endLat, endLon) = waypoints[waypoints.size - 1]
        endMarker = map?.addMarker(
            MarkerOptions()
                .position(LatLng(endLat, endLon))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_end))
                .rotation(0f)
                .zIndex(0.5f)
                .draggable(false)
        )
        routePolyline = map?.addPolyline(polylineOptions)
    }

    override fun showRoute(busRoute: BusRoute) {
        // Replaces the toolbar's custom view that setupToolbar first installed.
        supportActionBar.customView = RouteSelectedView(requireContext(), busRoute)
        // A null stop list leaves the adapter's previous stops in place, even though the empty
        // state is shown below.
        busRoute.stops?.let { routeStopListAdapter.setStops(it) }
        if (busRoute.stops == null || busRoute.stops.isEmpty()) {
            setEmptyStateVisible(true)
        } else {
            setEmptyStateVisible(false)
        }
    }

    override fun showBuses(busLocations: List<BusLocation>) {
        // Redraws every bus from scratch, removing each old marker before the tracking map is
        // cleared.
        if (map == null) return
        busMarkers.keys.forEach { it.remove() }
        busMarkers.clear()
        val iterator = busLocations.iterator()
        while (iterator.hasNext()) {
            val busLocation = iterator.next()
            busMarkers[map!!.addMarker(
                MarkerOptions()
                    .position(LatLng(busLocation.latitude, busLocation.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(if (busLocation.isPassed) R.drawable.ic_on_route_map else R.drawable.ic_on_route_map))
                    .zIndex(1f)
                    .draggable(false)
            )] = busLocation
        }
    }

    override fun showStops(stops: List<BusRouteStop>) {
        // An empty list shows an error message and leaves the existing stop markers on the map.
        if (map == null) return
        if (stops.isEmpty()) {
            showEmptyMessage(R.string.route_detail_stops_error)
            return
        }
        routeStopMarkers.keys.forEach { marker -> marker.remove() }
        routeStopMarkers.clear()
        // The `!!` relies on onActivityCreated having set busRoute. If several stops share the
        // matching code, each one is highlighted, and selectedStopLatLng ends up at the last of
        // them.
        val stopAtcoCode = selectedAtcoCode ?: busRoute!!.atcoCode
        stops.forEach { stop ->
            if (stop.atcoCode == stopAtcoCode) {
                selectedStopLatLng = LatLng(stop.latitude, stop.longitude)
                routeStopMarkers[map!!.addMarker(
                    MarkerOptions()
                        .position(selectedStopLatLng!!)
                        .icon(BitmapDescriptorFactory.fromResource(if (stop.isFavourite()) R.drawable.ic_route_stop_fav_highlight else stop.bearingType.highlightRouteStopRes))
                        .rotation(0f)
                        .zIndex(0.4f)
                        .draggable(false)
                )] = stop
            } else {
                routeStopMarkers[map!!.addMarker(
                    MarkerOptions()
                        .position(LatLng(stop.latitude, stop.longitude))
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_route_stop))
                        .rotation(0f)
                        .zIndex(0.3f)
                        .draggable(false)
                )] = stop
            }
        }
        // Each call replaces the listener. Returning true for every marker consumes the tap, so
        // the map never opens an info window or recentres by default. Taps on bus or end markers
        // do nothing.
        map!!.setOnMarkerClickListener(object : GoogleMap.OnMarkerClickListener {
            override fun onMarkerClick(marker: Marker): Boolean {
                val tappedBusStop = routeStopMarkers[marker]
                if (tappedBusStop != null) {
                    // Re-icons every stop marker. Stops sharing the tapped code get the favourite
                    // or bearing highlight, and all others revert to the plain icon.
                    routeStopMarkers.keys.forEach { mapMarker ->
                        mapMarker.setIcon(
                            BitmapDescriptorFactory.fromResource(
                                if (routeStopMarkers[mapMarker] != null &&
                                    routeStopMarkers[mapMarker]!!.atcoCode == tappedBusStop.atcoCode
                                )
                                    if (routeStopMarkers[mapMarker]!!.isFavourite())
                                        R.drawable.ic_route_stop_fav_highlight
                                    else
                                        routeStopMarkers[mapMarker]!!.bearingType.highlightRouteStopRes
                                else
                                    R.drawable.ic_route_stop
                            )
                        )
                    }
                    map?.setPadding(
                        0,
                        if (requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar) ==
                            null
                        ) 0
                        else requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar).height,
                        0,
                        requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).height - requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).top
                    )
                    map?.animateCamera(
                        CameraUpdateFactory.newLatLngZoom(
                            LatLng(
                                tappedBusStop.latitude,
                                tappedBusStop.longitude
                            ),
                            14f
                        )
                    )
                    // The camera has already moved to the stop. The presenter then decides what
                    // else to show for it.
                    presenter.showStop(tappedBusStop)
                }

                return true
            }
        })
    }

    override fun showStopRoute(busStop: BusRouteStop, busRoute: BusRoute) {
        selectedAtcoCode = busStop.atcoCode
        // Until the first location fix, the stop is shown without the walk to it.
        routeStopListAdapter.highlightStop(selectedAtcoCode!!, busRoute, userLocation)
        // Scrolls the list to the adapter's selected index, which is found by the highlight call
        // above.
        requireView().findViewById<RecyclerView>(R.id.route_selected_list).scrollToPosition(routeStopListAdapter.getSelectedIndex())

        // Only the map padding is updated here. The camera is left where it is.
        if (map != null) {
            val routeToolbar =
                if (requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar) != null)
                    requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar).height
                else 0
            map?.setPadding(
                0,
                routeToolbar,
                0,
                requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).height - requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).top
            )
        }
    }

    /**
     * userLocation is set even when the view is gone, so later fixes go to moveWalkCircle. With a
     * view present, this reveals the locate button, draws the circle, pads the map and centres on
     * defaultLatLng at zoom 14, not on the user.
     */
    private fun onFirstLocation(location: Location) {
        userLocation = location
        if (view?.findViewById<FloatingActionButton>(R.id.route_selected_locate_btn) != null) {
            requireView().findViewById<FloatingActionButton>(R.id.route_selected_locate_btn).show()
            updateWalkCircle()

            val routeToolbar =
                if (requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar) !=
                    null
                ) requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar).height
                else 0
            map?.setPadding(
                0,
                routeToolbar,
                0,
                requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).height - requireView().findViewById<RelativeLayout>(R.id.route_selected_design_bottom_sheet).top
            )

            map?.moveCamera(CameraUpdateFactory.newLatLngZoom(defaultLatLng, 14f))
        }
    }

    /**
     * Moves the existing shapes rather than recreating them. The walk marker stays 400 m due south
     * of the new centre.
     */
    private fun moveWalkCircle(location: Location) {
        userLocation = location
        if (walkCircle != null) {
            walkCircle?.center = LatLng(userLocation!!.latitude, userLocation!!.longitude)
            if (walkMarker != null) {
                walkMarker?.position = com.google.maps.android.SphericalUtil.computeOffset(walkCircle!!.center, 400.0, 180.0)
            }
        }
    }

    /**
     * The first fix, including the last known location passed in from onConnected, draws the
     * circle. Every later fix moves it.
     */
    override fun onLocationChanged(location: Location) {
        if (userLocation != null) {
            moveWalkCircle(location)
        } else {
            onFirstLocation(location)
        }
    }

    override fun showEmpty() {
        // setLoading(false) also half-expands the sheet and, when a stop is selected, recentres on
        // it before the error is shown.
        setLoading(false)
        Snackbar.make(requireView().findViewById<FrameLayout>(R.id.route_selected_layout), R.string.generic_error_message, Snackbar.LENGTH_SHORT).show()
        showEmptyMessage(R.string.generic_error_message)
    }

    override fun setRefreshing(busRefreshing: Boolean) {
        // The radar button is visible only while the presenter reports that buses are refreshing.
        if (busRefreshing) {
            requireView().findViewById<FloatingActionButton>(R.id.route_selected_radar_btn).show()
        } else {
            requireView().findViewById<FloatingActionButton>(R.id.route_selected_radar_btn).hide()
        }
    }

    override fun showBounds(routeStopCoord: LatLng, nearestBusCoord: LatLng) {
        // The pixel-padding overload of newLatLngBounds throws if the map view has not been laid
        // out yet. That exception, like any other here, is only logged at debug level.
        try {
            if (map != null) {
                val builder = LatLngBounds.Builder()
                builder.include(nearestBusCoord)
                builder.include(routeStopCoord)

                val bounds = builder.build()
                map!!.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
            }
        } catch (e: Exception) {
            timber.log.Timber.d(e)
        }
    }

    override fun showBusLocations(busLocationMap: MutableMap<Int, BusLocation>) {
        // The decoration draws bus positions from this map. Invalidating the item decorations
        // makes the list redraw them at once.
        busLocationAdapter!!.setBusLocations(busLocationMap)
        requireView().findViewById<RecyclerView>(R.id.route_selected_list).invalidateItemDecorations()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Checks that Play Services are available before the map and location client are built.
        PlayServicesChecker.INSTANCE.ensureAvailable(requireActivity())
        layoutManager = LinearLayoutManager(context)
        layoutManager!!.setOrientation(1)

        // The list gets its layout manager, decoration and adapter before the presenter loads
        // anything into it.
        requireView().findViewById<RecyclerView>(R.id.route_selected_list).layoutManager = layoutManager
        busLocationAdapter = RouteMarkerDecoration(requireContext())
        requireView().findViewById<RecyclerView>(R.id.route_selected_list).addItemDecoration(busLocationAdapter!!)
        requireView().findViewById<RecyclerView>(R.id.route_selected_list).adapter = routeStopListAdapter

        // The `!!` needs arguments set, as newInstance does. The cast fails if "arg_route" holds
        // anything other than a BusRoute.
        busRoute = arguments!!.getSerializable("arg_route") as BusRoute
        defaultLatLng = busRoute?.selectedStop

        if (defaultLatLng == null) defaultLatLng = DefaultLocation.getDefaultLocation().toLatLng()

        // The toolbar comes first, because it is what the lazy supportActionBar resolves to. The
        // map comes last, and its async callback starts the permission and location flow.
        setupToolbar(busRoute)
        setupBottomSheet()
        setupMap()

        presenter.loadRoute(busRoute!!)

        requireView().findViewById<FloatingActionButton>(R.id.route_selected_radar_btn).setOnClickListener {
            presenter.showRouteOnMap()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The adapter is created here so that it exists before onActivityCreated attaches it to
        // the list.
        routeStopListAdapter = RouteStopAdapter(requireContext())
        return inflater.inflate(R.layout.fragment_route_selected, container, false)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onResume() {
        super.onResume()
        // Reconnects only when the permission is already granted and the client is not connected.
        // onConnected then requests location updates again. The `!!` relies on setupMap having run
        // in onActivityCreated.
        if (com.tbruyelle.rxpermissions2.RxPermissions(requireActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION) &&
            !googleApiClient!!.isConnected
        ) {
            googleApiClient!!.connect()
        }
    }

    override fun onPause() {
        super.onPause()
        // Updates can only be removed from a connected client. The disconnect itself happens every
        // time.
        if (googleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
        googleApiClient!!.disconnect()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home arrow is handled as a back press on the activity.
        if (item.itemId == android.R.id.home) {
            requireActivity().onBackPressed()
            return true
        }
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the listeners the map holds, since the marker listener refers back to this
        // fragment.
        map?.setOnPoiClickListener(null)
        map?.setOnMarkerClickListener(null)
    }

    /**
     * Sets the layout's toolbar as the support action bar before anything reads supportActionBar.
     * The disruption banners show the reason from the first disruption only. The solid banner's
     * text is set here, while its visibility is left to the bottom-sheet callback.
     */
    private fun setupToolbar(busRoute: BusRoute?) {
        (activity as AppCompatActivity).setSupportActionBar(requireView().findViewById<Toolbar>(R.id.route_selected_route_toolbar))
        supportActionBar.setDisplayHomeAsUpEnabled(true)
        supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
        supportActionBar.setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.background_gradient))
        supportActionBar.setDisplayShowTitleEnabled(false)
        supportActionBar.setDisplayShowCustomEnabled(true)
        supportActionBar.customView = RouteSelectedView(requireContext(), busRoute!!)

        if (busRoute.disruptions == null || busRoute.disruptions.isEmpty()) {
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner).visibility = View.VISIBLE
            val reason = busRoute.disruptions[0].reason
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner).text = reason
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid).text = reason
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner).setOnClickListener { presenter.onDisruptionClicked() }
            requireView().findViewById<TextView>(R.id.route_selected_disruption_banner_solid).setOnClickListener { presenter.onDisruptionClicked() }
        }
    }

    /**
     * Shows the empty state with the given string. showStops and showEmpty both use it.
     */
    fun showEmptyMessage(@StringRes message: Int) {
        setEmptyStateVisible(true)

        requireView().findViewById<TextView>(R.id.route_selected_empty_text).setText(message)
    }

}
