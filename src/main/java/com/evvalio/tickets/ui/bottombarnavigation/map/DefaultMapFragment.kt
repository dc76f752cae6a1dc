/*
 * Shows a Google map of bus stops with a bottom sheet whose child fragment switches between a
 * nearby list, a selected stop and a selected place, and the string field mode records which of
 * these is shown. Moving the camera triggers stop loads through MapPresenter, which answers with
 * showBusStops; tapping a stop marker goes back through the presenter to showBusStop and
 * setSelectedStop. A GoogleApiClient connects only once fine-location permission is granted, and
 * its fixes are drawn as a 400 m circle and reported to the presenter. Most map work uses map!!,
 * so it can only run after onMapReady has stored the map. The bottom sheet and API client must
 * also exist, and these are created in onViewCreated.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map

import android.Manifest
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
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
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.maps.android.SphericalUtil
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.ui.BaseLoadFragment
import com.evvalio.tickets.ui.bottombarnavigation.BackPressListener
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.journey.search.SearchLocationActivity
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.NearbyFavouriteFragment
import com.evvalio.tickets.ui.bottombarnavigation.place.PlaceSelectedFragment
import com.evvalio.tickets.ui.bottombarnavigation.busroutes.StopSelectedFragment
import com.evvalio.tickets.ui.activation.TextEntryDialog
import com.evvalio.tickets.ui.common.KeyboardUtils
import com.evvalio.tickets.ui.views.PlaceSelectedView
import com.evvalio.tickets.ui.views.StopSelectedView
import com.evvalio.tickets.utils.AnalyticsUtils
import com.evvalio.tickets.util.AppHelper
import com.evvalio.tickets.util.DefaultLocation
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.addTo
import kotlinx.android.synthetic.main.fragment_default_map.*
import timber.log.Timber
import java.io.IOException
import java.util.Arrays
import java.util.HashMap
import java.util.Locale

class DefaultMapFragment : BaseLoadFragment<NearbyFavouriteScreen>(), NearbyFavouritePresenter, ActivityCompat.OnRequestPermissionsResultCallback, BackPressListener, OnMapReadyCallback, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Built on first access with this fragment as its view; getPresenter and the inherited
     * presenter property return this single instance.
     */
    private val mapPresenter by lazy { MapPresenter(this) }
    override fun getPresenter(): MapPresenter = mapPresenter
    override fun refreshView() {}

    /**
     * Assigned in setupViews during onViewCreated. setLoading, collapseBottomSheet,
     * requestLocationPermission and onOptionsItemSelected dereference it with !!, so they need the
     * view to have been set up.
     */
    private var bottomSheet: BottomSheetBehavior<RelativeLayout>? = null
    /**
     * Camera target handed over by setPendingCameraTarget before the map exists. onMapReady uses it
     * instead of the default location.
     */
    private var pendingLatLng: LatLng? = null
    /**
     * Set once by handleFirstLocation, so the first-fix camera jump and the first presenter
     * notification happen at most once per fragment instance.
     */
    private var locationHandled = false
    /**
     * Holds the place marker that onPlaceSelected adds; removeSelectedMarker takes it off the map.
     */
    private var selectedMarker: Marker? = null
    /**
     * The 400 m circle around the user, created by drawUserRadius and re-centred on each fix by
     * updateUserLocation. walkingMarker is always created along with it, so code that finds this
     * non-null also dereferences walkingMarker.
     */
    private var radiusCircle: Circle? = null
    private var walkingMarker: Marker? = null
    private var snackbar: Snackbar? = null
    private var favouriteMenuItem: MenuItem? = null
    /**
     * Camera target and visible radius recorded at the last stop load; refreshBusStopsInternal
     * compares the current camera against them to decide whether to load again.
     */
    private var mapCentre: LatLng? = null
    private var lastRadius = 0
    private var googleApiClient: GoogleApiClient? = null
    private var map: GoogleMap? = null
    /**
     * User location last passed to the presenter; movement is measured from here.
     */
    private var notifiedLocation: Location? = null

    /**
     * Enables the options menu, so onCreateOptionsMenu runs and can add the favourite item while a
     * stop is selected.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setHasOptionsMenu(true)
        return inflater.inflate(R.layout.fragment_default_map, container, false)
    }
    private var place: Place? = null
    private var mode: String? = null
    private var busStop: BusStop? = null
    private var userLocation: Location? = null
    /**
     * Maps each stop marker on the map to its stop, so a marker click can find its stop directly.
     * showBusStops uses containsValue, which relies on BusStop equality, to avoid adding a second
     * marker for a stop. Markers are only added here, never cleared.
     */
    private val stopMarkers: HashMap<Marker, BusStop> = HashMap()
    /**
     * Set to true by onStop and read only in onCreate, where it decides between restoring the stop
     * search bar and showing the nearby list.
     */
    private var resumed = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AnalyticsUtils.reportActivity(requireActivity())
        // showNearbyStops(false) does not touch the map or the view, because neither exists yet at
        // onCreate. It only commits the nearby child fragment and sets mode to "nearby".
        if (resumed) {
            if (mode == "stop" && busStop != null) {
                updateSearchBar()
            }
        } else {
            showNearbyStops(false)
        }
    }

    /**
     * Puts the selected stop into the search bar as "originalName, address". When address is null
     * the text ends in ", ", so a stop named "High St" with no address shows "High St, ". The
     * clear button goes back to the nearby list and re-centres the camera.
     */
    private fun updateSearchBar() {
        default_map_search.text =
                "${busStop?.originalName}, ${busStop?.address ?: ""}"
        default_map_clear.visibility = View.VISIBLE
        default_map_clear.setOnClickListener {
            showNearbyStops(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        default_map_search.setOnClickListener {
            openSearch()
        }

        default_map_hamburger_menu.setOnClickListener {
            (activity as BottomBarNavigationActivity).onNavigationIconClick()
        }

        // setupViews has to run first because it creates bottomSheet, and the bottom sheet
        // callbacks and later presenter calls read it. The map arrives later, asynchronously,
        // through onMapReady.
        setupViews()
        setupMapFragment()

        // Reports the device location switch as it stands when the view is created; later changes
        // are only picked up through refreshBusStops.
        presenter.onLocationSettingRead(isLocationEnabled)
    }

    /**
     * Reads the system location switch again on every access, so each read reflects the current
     * setting rather than a cached value.
     */
    private val isLocationEnabled: Boolean
        get() {
            val locationManager = requireContext().getSystemService(Context.LOCATION_SERVICE) as LocationManager
            return LocationManagerCompat.isLocationEnabled(locationManager)
        }

    /**
     * Passes the last known user coordinates to the search screen when a fix exists, so it can
     * search relative to the user.
     */
    fun openSearch() {
        if (userLocation != null) {
            SearchLocationActivity.Companion.launchWithLocation(requireActivity(), userLocation!!.latitude, userLocation!!.longitude)
        } else {
            SearchLocationActivity.Companion.launch(requireActivity())
        }
    }

    private fun setupMapFragment() {
        val application = requireActivity().application

        // The client is built with the application context and this fragment as both callback
        // listeners. It is not connected here: onResume or enableMyLocation connect it, and
        // onConnected then starts location updates.
        googleApiClient = GoogleApiClient.Builder(application, this, this)
                .addApi(LocationServices.API).build()

        // Looks up the child map fragment by tag and reuses it if it already exists, so
        // re-creating the view does not stack a second SupportMapFragment into the container.
        var mapFragment = childFragmentManager.findFragmentByTag("defaultMapFragment") as SupportMapFragment?

        if (mapFragment == null) {
            mapFragment = SupportMapFragment()
            val fragmentTransaction = childFragmentManager.beginTransaction()
            fragmentTransaction.add(R.id.default_map_default_map, mapFragment, "defaultMapFragment")
            fragmentTransaction.commit()
        }

        // onMapReady is called later with the GoogleMap, and from that point the map field is
        // non-null.
        mapFragment!!.getMapAsync(this)
    }

    /**
     * Installs this layout's toolbar as the activity's support action bar and configures the
     * bottom sheet. The toolbar's custom view then carries the content for the current mode.
     */
    private fun setupViews() {
        (activity as AppCompatActivity).setSupportActionBar(default_map_toolbar)

        if (actionBarCompat != null) {
            actionBarCompat!!.setDisplayHomeAsUpEnabled(true)
            actionBarCompat!!.setHomeAsUpIndicator(R.drawable.ic_close)
            actionBarCompat!!.setBackgroundDrawable(ContextCompat.getDrawable(context!!, R.drawable.background_gradient))
            actionBarCompat!!.setDisplayShowTitleEnabled(false)
            actionBarCompat!!.setDisplayShowCustomEnabled(true)
        }

        updateToolbar(false)

        default_map_background_view.setBackground(
                ContextCompat.getDrawable(context!!, R.drawable.background_gradient)
        )
        default_map_background_view.setAlpha(0f)
        bottomSheet = BottomSheetBehavior.from(default_map_design_bottom_sheet)

        bottomSheet?.let { bottomSheet ->
            bottomSheet.setFitToContents(false)

            bottomSheet.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)

            bottomSheet.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // Dragging the sheet to hidden springs it back to collapsed, so the sheet can
                    // never be dismissed.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        this@DefaultMapFragment.bottomSheet?.setState(BottomSheetBehavior.STATE_COLLAPSED)
                    } else if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED || newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        map?.let {
                            // The map's bottom padding is the sheet's height minus its top offset,
                            // so the map's centre and controls stay clear of the sheet. For
                            // example, a sheet of height 2000 px with its top at 1400 px gives 600
                            // px of bottom padding; the top padding clears the search bar.
                            it.setPadding(
                                    0, default_map_search_bar.measuredHeight, 0,
                                    bottomSheet.height - bottomSheet.top
                            )
                        }
                    }

                    // The pull-up handle fades out during dragging and settling and fades back in
                    // once the sheet rests in collapsed, half-expanded or expanded. The action bar
                    // is shown only while the sheet is fully expanded.
                    val showPullUp =
                            newState == BottomSheetBehavior.STATE_COLLAPSED || newState == BottomSheetBehavior.STATE_EXPANDED || newState == BottomSheetBehavior.STATE_HALF_EXPANDED
                    animatePullUp(showPullUp)
                    updateToolbar(newState == BottomSheetBehavior.STATE_EXPANDED)
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                    // The synthetic view lookup returns null once the view is gone, and slide
                    // callbacks can still arrive after that.
                    if (default_map_background_view == null) return

                    if (mode == "nearby") {
                        // In nearby mode, only the last tenth of the slide fades in the gradient.
                        // With mult = 10, an offset of 0.95 gives alpha 0.5 and 1.0 gives 1.0;
                        // offsets below 0.9 give negative values.
                        val yOffset = 0.9f
                        val mult = 1 / (1 - yOffset)
                        default_map_background_view.setAlpha((slideOffset - yOffset) * mult)
                    } else {
                        default_map_background_view.setAlpha(0f)
                    }
                }
            })
        }
    }

    /**
     * Swaps the action bar's custom view for the current mode. In stop and place mode the
     * presenter is also told whether the toolbar is expanded; that happens only when the stop or
     * place is set.
     */
    private fun updateToolbar(buttonsVisible: Boolean) {
        if (mode == "nearby") {
            val inflater = requireActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            actionBarCompat?.setCustomView(inflater.inflate(R.layout.action_bar_nearby_stops, null))
        } else if (mode == "stop") {
            if (actionBarCompat != null && busStop != null) {
                actionBarCompat!!.setCustomView(StopSelectedView(
                        context!!, busStop!!
                ))
                presenter.setToolbarExpanded(buttonsVisible)
            }
        } else if (mode == "place") {
            if (place != null) {
                if (actionBarCompat != null) {
                    actionBarCompat!!.setCustomView(PlaceSelectedView(
                            context!!, place!!
                    ))
                    presenter.setToolbarExpanded(buttonsVisible)
                }
            }
        }

        // The pull-up handle and the action bar are mutually exclusive: when the toolbar buttons
        // show, the handle is gone and the bar is visible.
        default_map_pull_up.visibility = if (buttonsVisible) View.GONE else View.VISIBLE
        if (buttonsVisible) {
            actionBarCompat?.show()
        } else {
            actionBarCompat?.hide()
        }

        // The locate button fades out while the toolbar is expanded, but only once a user location
        // exists, since it is shown only after the first fix.
        if (userLocation != null && default_map_locate_btn != null) {
            default_map_locate_btn.animate().alpha((if (buttonsVisible) 0 else 1).toFloat())
        }
    }

    private fun animatePullUp(visible: Boolean) {
        default_map_pull_up.animate().alpha(if (visible) 1.0f else 0.0f)
    }

    /**
     * Casts the host activity on every access, so the fragment must be attached to an
     * AppCompatActivity.
     */
    private val actionBarCompat: ActionBar?
        get() = (activity as AppCompatActivity).supportActionBar

    /**
     * With shouldRefresh set, map padding and the camera are reset, so the map and view must
     * already exist; onCreate passes false for this reason. The camera centres on the user's fix,
     * or on DefaultLocation when there is none, at zoom 14.
     */
    private fun showNearbyStops(shouldRefresh: Boolean) {
        removeSelectedMarker()

        if (shouldRefresh) {
            map!!.setPadding(
                    0, default_map_search_bar.measuredHeight, 0,
                    default_map_design_bottom_sheet.height - default_map_design_bottom_sheet.top
            )

            if (userLocation != null) {
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(LatLng(userLocation!!.latitude, userLocation!!.longitude), 14.0f))
            } else {
                map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(DefaultLocation.getDefaultLocation().toLatLng(), 14.0f))
            }

            setRadarButtonVisible(false)
            clearSelection()
        }

        val fragmentTransaction = childFragmentManager.beginTransaction()
        // commitAllowingStateLoss lets this run from back handling or onCreate even when the
        // activity state may already have been saved.
        fragmentTransaction.replace(R.id.default_map_content_fragment, NearbyFavouriteFragment.Companion.newInstance(), "nearby")
        fragmentTransaction.commitAllowingStateLoss()

        // Only after this is the mode "nearby"; clearing busStop means the next marker refresh
        // highlights nothing.
        mode = "nearby"
        busStop = null
    }

    /**
     * Empties the search bar and drops the selection's favourite menu item and marker highlight.
     */
    private fun clearSelection() {
        // Once the options menu is invalidated, onCreateOptionsMenu runs again, and with no
        // selection it adds no favourite item. updateMarkerIcons(false) returns every stop marker
        // to its lowlight icon.
        default_map_search.text = null
        default_map_clear.visibility = View.GONE

        //Refresh the context menu to hide the favourite option
        requireActivity().invalidateOptionsMenu()
        updateMarkerIcons(false)
    }

    fun removeSelectedMarker() {
        // Removes the place marker from the map.
        if (selectedMarker != null) selectedMarker!!.remove()
    }

    override fun onDestroy() {
        super.onDestroy()

        // Detaches every map listener this fragment set, so map events no longer reach lambdas
        // that touch this fragment's views after it is destroyed.
        map?.let { map ->
            map.setOnCameraIdleListener(null)
            map.setOnPoiClickListener(null)
            map.setOnMarkerClickListener(null)
            map.setOnMapClickListener(null)
        }
    }

    override fun onPause() {
        super.onPause()

        // Location updates stop while the fragment is paused; onStop then disconnects the client.
        // onResume reconnects it, and onConnected requests updates again.
        if (googleApiClient!!.isConnected) {
            LocationServices.FusedLocationApi.removeLocationUpdates(googleApiClient, this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Reconnecting only when permission is already granted avoids prompting here; the prompt
        // comes from refreshBusStops.
        if (RxPermissions(requireActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            if (!googleApiClient!!.isConnected) {
                googleApiClient!!.connect()
            }
        }
    }

    override fun onStop() {
        super.onStop()

        // Records that the fragment has stopped at least once; onCreate reads this.
        resumed = true

        if (googleApiClient!!.isConnected) {
            googleApiClient!!.disconnect()
        }
    }

    override fun refreshBusStops() {
        // Asks for fine-location permission and reacts to the answer. The subscription is added to
        // disposables.
        RxPermissions(requireActivity()).request(Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe { granted ->
                    if (default_map_layout == null) {
                        return@subscribe
                    }
                    if (!granted) {
                        Timber.e("Location Permission not granted")
                        val showRationale = ActivityCompat.shouldShowRequestPermissionRationale(
                                requireActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                        val snackbar = Snackbar.make(default_map_layout,
                                getString(R.string.location_not_granted), Snackbar.LENGTH_LONG)
                        // When no rationale is to be shown after a denial, as after the user
                        // picked "don't ask again", the snackbar offers an Edit action that opens
                        // this app's system settings page in a separate task with no history
                        // entry.
                        if (!showRationale) {
                            snackbar.setAction("Edit") {
                                val intent = Intent()
                                intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                                intent.data = Uri.fromParts("package", requireActivity().packageName, null)
                                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
                                startActivity(intent)
                            }
                        }
                        snackbar.show()
                    } else {
                        enableMyLocation()
                    }
                    // The presenter hears the result whether or not permission was granted; the
                    // location stays unavailable while the device location setting is off.
                    presenter.onLocationAvailabilityChecked(granted && isLocationEnabled)
                }
                .addTo(disposables)
    }

    /**
     * Checks Play Services first; if they are unavailable it shows Google's error dialog with
     * request code 1. Otherwise it connects the client and turns on the blue location dot. The
     * map's own locate button stays off because default_map_locate_btn is used instead. map!!
     * requires onMapReady to have run.
     */
    private fun enableMyLocation() {
        val googleApiAvailability = GoogleApiAvailability.getInstance()
        val resultCode = googleApiAvailability.isGooglePlayServicesAvailable(activity)
        if (resultCode != ConnectionResult.SUCCESS) {
            googleApiAvailability.getErrorDialog(activity, resultCode, 1).show()
        } else {
            googleApiClient!!.connect()
            map!!.setMyLocationEnabled(true)
            map!!.uiSettings.setMyLocationButtonEnabled(false)
        }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.map = googleMap

        // onMapReady has just set map, so this check only fails if the callback delivered null.
        if (!ensureMapReady()) {
            return
        }

        // A target handed over through setPendingCameraTarget before the map existed takes
        // priority over the default location, both at zoom 14.
        if (pendingLatLng != null) {
            this.map!!.moveCamera(
                    CameraUpdateFactory.newLatLngZoom(pendingLatLng!!, 14.0f)
            )
        } else {
            this.map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(DefaultLocation.getDefaultLocation().toLatLng(), 14.0f))
        }

        //Refresh bus stops when map moves
        this.map!!.setOnCameraIdleListener(GoogleMap.OnCameraIdleListener { refreshBusStopsInternal() })

        if (default_map_design_bottom_sheet != null) {
            // Padding is applied in a post so the search bar and sheet have been measured and laid
            // out. Each view is re-checked because the view may be destroyed before the post runs.
            default_map_design_bottom_sheet.post {
                if (default_map_search_bar != null) {
                    if (default_map_design_bottom_sheet != null) {
                        if (this.map != null) {
                            this.map!!.setPadding(0, default_map_search_bar.measuredHeight, 0, default_map_design_bottom_sheet.height - default_map_design_bottom_sheet.top)
                        }
                    }
                }
            }
        }

        this.map!!.uiSettings.setCompassEnabled(true)
        this.map!!.uiSettings.setMapToolbarEnabled(false)
        // Tapping a map point of interest selects it as a place with the POI's name and position;
        // the presenter then calls back into onPlaceSelected.
        this.map!!.setOnPoiClickListener(GoogleMap.OnPoiClickListener { pointOfInterest -> presenter.onPlaceSelected(Place(latitude = pointOfInterest.latLng.latitude, longitude = pointOfInterest.latLng.longitude, name = pointOfInterest.name))})
        this.map!!.setOnMapClickListener(GoogleMap.OnMapClickListener { latLng ->
            try {
                // Reverse-geocodes the tapped point to at most one address; the lookup is
                // synchronous and runs inside the click callback.
                val addressList = Geocoder(activity, Locale.getDefault()).getFromLocation(latLng.latitude, latLng.longitude, 1)

                // With no address found, the place is named as unknown and its address shows the
                // raw coordinates formatted by the place_coordinates string.
                if (addressList.isEmpty()) {
                    presenter.onPlaceSelected(
                        Place(
                            name = getString(R.string.place_unknown_location),
                            latitude = latLng.latitude,
                            longitude = latLng.longitude,
                            address = String.format(getString(R.string.place_coordinates), latLng.latitude, latLng.longitude))
                    )
                } else {
                    // Otherwise the first address line becomes the name and the locality becomes
                    // the address.
                    presenter.onPlaceSelected(
                        Place(
                            name = addressList[0].getAddressLine(0),
                            latitude = latLng.latitude,
                            longitude = latLng.longitude,
                            address = addressList[0].locality)
                    )
                }
            } catch (ex: IOException) {
                // When geocoding throws IOException, the tap only logs and selects nothing.
                Timber.d(ex)
            }
        })

        val locateBtn = default_map_locate_btn
        if (locateBtn != null){
            locateBtn.setOnClickListener{
                v ->
                if (!RxPermissions(requireActivity()).isGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    refreshBusStops()
                }
                if (radiusCircle != null) {
                    map!!.setPadding(
                            0, default_map_search_bar.measuredHeight, 0,
                            default_map_design_bottom_sheet.height - default_map_design_bottom_sheet.top
                    )
                    // Fits the camera to the square around the 400 m circle. Offsetting 400·√2 ≈
                    // 565.7 m from the centre at bearings 45° and 225° lands 400 m north-east and
                    // 400 m south-west, which are the corners of that square. The bounds use the
                    // full screen size with 10 px padding.
                    map!!.animateCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds.Builder()
                            .include(SphericalUtil.computeOffset(radiusCircle!!.center,
                                    Math.sqrt(2.0) * 400,
                                    45.0))
                            .include(SphericalUtil.computeOffset(radiusCircle!!.center,
                                    400 * Math.sqrt(2.0),
                                    225.0))
                            .build(), resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels, 10))
                }
            }

        }

        // Triggers the permission request and location setup once the map exists, because
        // enableMyLocation needs map.
        refreshBusStops()
    }

    /**
     * Adds a marker for every stop not already on the map. Favourite stops get the favourite
     * icons; other stops get their bearingType icons. The highlight variant is used when a stop's
     * atcoCode matches the selected stop.
     */
    override fun showBusStops(busStops: List<BusStop>) {
        if (!ensureMapReady()) {
            return
        }

        for (busStop in busStops) {
            if (!stopMarkers.containsValue(busStop)) {
                map?.let { map ->

                    val stopRes = if (busStop.favourite == true) {
                        if (this.busStop?.atcoCode == busStop.atcoCode) {
                            R.drawable.ic_stop_fav_highlight
                        } else {
                            R.drawable.ic_stop_fav_lowlight
                        }
                    } else {
                        if (this@DefaultMapFragment.busStop?.atcoCode == busStop.atcoCode) {
                            busStop.bearingType.highlightStopRes
                        } else {
                            busStop.bearingType.lowlightStopRes
                        }
                    }

                    val markerOptions = MarkerOptions()
                            .position(LatLng(busStop.latitude, busStop.longitude))
                            .icon(BitmapDescriptorFactory.fromResource(stopRes))
                            .draggable(false)

                    stopMarkers[map.addMarker(markerOptions)] = busStop
                }
            }
        }

        map?.let { map ->
            map.setOnMarkerClickListener(GoogleMap.OnMarkerClickListener { marker ->
                //Only open the selected bus stop if the marker belongs to a list, and isn't already selected
                if (stopMarkers.containsKey(marker)) {
                    // Re-tapping the current selectedMarker is ignored. Any other stop marker is
                    // passed to the presenter, which leads to showBusStop.
                    if (selectedMarker != null && marker == selectedMarker) {
                        return@OnMarkerClickListener true
                    }
                    presenter.selectStop(
                            stopMarkers[marker]!!
                    )
                }

                true
            })
        }
    }

    override fun showNearbyBusStops(busStops: List<BusStop>) {
        // Hides the locate button, then renders the stops the same way as showBusStops.
        default_map_locate_btn.hide()

        showBusStops(busStops)
    }

    override fun setLoading(loading: Boolean) {
        // The sheet collapses while a load is running and returns to half-expanded when the load
        // ends.
        bottomSheet!!.setState(if (loading) BottomSheetBehavior.STATE_COLLAPSED else BottomSheetBehavior.STATE_HALF_EXPANDED)
        default_map_content_loading.visibility = if (loading) View.VISIBLE else View.INVISIBLE
    }

    override fun hideLoading() {
        // Shows the generic error snackbar. It is built once and reused, and a call made while it
        // is already on screen does nothing.
        if (snackbar == null) {
            snackbar = Snackbar.make(
                    default_map_layout,
                    R.string.generic_error_message,
                    Snackbar.LENGTH_SHORT
            )
        }
        if (!snackbar!!.isShown) {
            snackbar!!.show()
        }
    }

    override fun setLocationEnabled(fav: Boolean) {
        // Syncs the favourite menu item's checked state and icon, then confirms the add or the
        // removal in a snackbar.
        favouriteMenuItem?.setChecked(fav)
        favouriteMenuItem?.setIcon(if (fav) R.drawable.ic_favourite_checked_white else R.drawable.ic_favourite_unchecked_white)

        Snackbar.make(
                default_map_layout,
                getString(if (fav) R.string.stop_added_favourites else R.string.stop_removed_favourites),
                Snackbar.LENGTH_SHORT
        ).show()
    }

    /**
     * Recentres at zoom 14 after re-applying padding, so the centre is computed above the sheet.
     * animateToPosition is passed on as the highlight flag for the stop icons.
     */
    override fun updateLocation(latLng: LatLng, animateToPosition: Boolean) {
        map!!.setPadding(
                0, default_map_search_bar.measuredHeight, 0,
                default_map_design_bottom_sheet.height - default_map_design_bottom_sheet.top
        )

        map!!.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14.0f))

        updateMarkerIcons(animateToPosition)
    }

    override fun setPendingCameraTarget(latLng: LatLng) {
        // Only onMapReady reads this, so a target set after the map is ready does not move the
        // camera.
        pendingLatLng = latLng
    }

    override fun onBusStopRenameRequested(busStop: BusStop) {
        // The name entered in the dialog is passed with the stop to presenter.addFavouriteStop.
        // The keyboard is raised straight away, which requires the view to exist.
        val dialog = TextEntryDialog(requireContext(),
                getString(R.string.favourite_name_title),
                getString(R.string.favourite_name_message, busStop.originalName),
                getString(R.string.favourite_name_hint),
                { name ->
                    presenter.addFavouriteStop(busStop, name)
                })
        dialog.setSubmitLabel(getString(R.string.favourite_submit))
        dialog.show()

        KeyboardUtils.showKeyboard(view!!, requireContext())
    }

    override fun attachView(fragment: BaseLoadFragment<*>) {
        // Stacks the given fragment over this one in the activity's holder and hides this
        // fragment, under the back-stack name "route". handleBack pops it when this fragment is
        // hidden. If a fragment tagged "route" already exists, the passed fragment is shown
        // instead of added.
        val fragmentTransaction = requireActivity().supportFragmentManager.beginTransaction()
        val backStateName = "route"
        fragmentTransaction.addToBackStack(backStateName)

        fragment.setHasOptionsMenu(true)

        fragmentTransaction.hide(this)
        if (fragmentManager!!.findFragmentByTag("route") == null) {
            fragmentTransaction.add(R.id.bottom_bar_fragment_holder, fragment, "route")
        } else {
            fragmentTransaction.show(fragment)
        }
        fragmentTransaction.commit()
    }

    override fun confirmFavouriteRemoval(busStop: BusStop) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.favourite_remove_confirm_title)
        builder.setMessage(requireContext().getString(R.string.favourite_remove_confirm_message, busStop.name()))
        // Only the positive button removes the favourite; cancel just closes the dialog.
        builder.setPositiveButton(R.string.generic_ok, DialogInterface.OnClickListener { dialog, which -> presenter.removeFavouriteStop(busStop) })
        builder.setNegativeButton(R.string.generic_cancel, null)
        builder.show()
    }

    private fun refreshBusStopsInternal() {
        // distanceBetween writes the distance in metres to index 0 and the initial bearing to
        // index 1; only the distance is used.
        val distFrom = floatArrayOf(0f, 0f)
        if (mapCentre != null) {
            Location.distanceBetween(
                    mapCentre!!.latitude, mapCentre!!.longitude,
                    map!!.cameraPosition.target.latitude,
                    map!!.cameraPosition.target.longitude,
                    distFrom
            )
        }

        //Check if map has moved enough to warrant a reload
        if (mapCentre == null || distFrom[0] > 20 || getVisibleRadius() - lastRadius > 20) {
            mapCentre = map!!.cameraPosition.target
            lastRadius = getVisibleRadius()
            presenter.loadBusStops(mapCentre!!,
                    lastRadius)
        }
    }

    /**
     * Every fix moves the circle and walking marker. The presenter hears about a new position only
     * once it is over 100 from the last notified one, as measured by AppHelper.distanceMeters;
     * that position becomes the new baseline. Fixes at 60 and 95 are skipped and 120 notifies.
     */
    private fun updateUserLocation(location: Location) {
        val distanceMoved = if (notifiedLocation == null) {
            0.0
        } else {
            AppHelper.distanceMeters(
                    notifiedLocation!!.latitude,
                    notifiedLocation!!.longitude,
                    location.latitude,
                    location.longitude
            )
        }

        userLocation = location

        if (radiusCircle != null) {
            radiusCircle!!.center = LatLng(userLocation!!.latitude, userLocation!!.longitude)
            walkingMarker!!.position = SphericalUtil.computeOffset(radiusCircle!!.center, 400.0, 180.0)

            if (distanceMoved > 100) {
                notifiedLocation = userLocation
                presenter.onUserLocationChanged(userLocation!!)
            }
        } else {
            // If the circle was never drawn, for example because the locate button was missing at
            // the first fix, it is drawn now.
            drawUserRadius()
        }
    }

    /**
     * Handles the first fix once. The camera jumps to it only in nearby mode, so a selected stop
     * or place stays in view. The fix also becomes the baseline for later movement checks.
     */
    private fun handleFirstLocation(location: Location) {
        if (locationHandled) {
            return
        }
        locationHandled = true

        this.userLocation = location

        if (mode == "nearby" && map != null) {
            map!!.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(userLocation!!.latitude, userLocation!!.longitude), 14f))
        }

        // The locate button and circle are added only while the view exists.
        if (default_map_locate_btn != null) {
            default_map_locate_btn.show()
            drawUserRadius()
        }

        notifiedLocation = userLocation
        presenter.onUserLocationChanged(userLocation!!)
    }

    /**
     * Returns early without a map or context, and needs userLocation to be set. Any previous
     * circle and marker are removed first, so at most one pair is on the map.
     */
    private fun drawUserRadius() {
        if (map == null || context == null) {
            return
        }

        //Destroy pre-existing
        if (radiusCircle != null) {
            radiusCircle!!.remove()
        }
        if (walkingMarker != null) {
            walkingMarker!!.remove()
        }

        //Draw radius
        radiusCircle = map!!.addCircle(
                CircleOptions()
                        .center(LatLng(userLocation!!.latitude, userLocation!!.longitude))
                        .radius(400.0)
                        .strokeColor(ContextCompat.getColor(context!!, R.color.five_min_walk_circle))
                        .strokeWidth(6f)
                        .strokePattern(Arrays.asList<PatternItem>(Dash(15f), Gap(5f)))
        )

        //Draw marker
        walkingMarker = map!!.addMarker(
                MarkerOptions()
                        .position(SphericalUtil.computeOffset(radiusCircle!!.center,
                400.0, 180.0))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_walking_marker))
                .rotation(0f)
                .anchor(0.5f, 0.5f)
                .draggable(false)
        )
    }

    /**
     * With highlight set, the marker for the selected stop's atcoCode gets the highlight icon and
     * the rest get lowlight; without it, every marker gets lowlight. Favourites use the favourite
     * icons in both cases.
     */
    private fun updateMarkerIcons(highlight: Boolean) {
        var highlightedMarker: Marker? = null

        for (marker in stopMarkers.keys) {
            var stop = stopMarkers[marker]

            // When the stored stop for the selected atcoCode has a different favourite flag from
            // the selected stop, the selected stop's data is used for the icon. That marker's
            // entry is rewritten after the loop; for example, a stop just added to favourites gets
            // the favourite icon even though the stored copy is not a favourite.
            if (busStop != null && busStop!!.atcoCode == stop!!.atcoCode && stop.favourite !== busStop!!.favourite) {
                stop = busStop
                highlightedMarker = marker
            }

            if (highlight) {
                if (stop!!.favourite == true) {
                    marker.setIcon(
                            BitmapDescriptorFactory.fromResource(
                                    if (busStop != null && busStop!!.atcoCode == stop.atcoCode) {
                                        R.drawable.ic_stop_fav_highlight
                                    } else {
                                        R.drawable.ic_stop_fav_lowlight
                                    }
                            )
                    )
                } else {
                    marker.setIcon(
                            BitmapDescriptorFactory.fromResource(
                                    if (busStop != null && busStop!!.atcoCode == stop.atcoCode) {
                                        stop.bearingType.highlightStopRes
                                    } else {
                                        stop.bearingType.lowlightStopRes
                                    }
                            )
                    )
                }
            } else {
                marker.setIcon(
                        BitmapDescriptorFactory.fromResource(
                                if (stop!!.favourite == true) {
                                    R.drawable.ic_stop_fav_lowlight
                                } else {
                                    stop.bearingType.lowlightStopRes
                                }
                        )
                )
            }
        }

        // The rewrite happens after the loop because removing from the HashMap while iterating its
        // keys would throw ConcurrentModificationException. Only the last matching marker is
        // rewritten.
        if (highlightedMarker != null) {
            stopMarkers.remove(highlightedMarker)
            stopMarkers.put(highlightedMarker, busStop!!)
        }
    }

    /**
     * Measures the visible region twice: from the left edge to the right edge at mid-height, and
     * from top to bottom at mid-width, both in metres. It returns half the larger distance, so
     * 1600 m across and 2800 m down gives 1400. Callers run only after the map exists.
     */
    private fun getVisibleRadius(): Int {
        ensureMapReady()

        val visibleRegion = map!!.projection.visibleRegion

        val distanceWidth = FloatArray(2)
        val centreWidthResult = FloatArray(2)

        Location.distanceBetween(
                (visibleRegion.farLeft.latitude + visibleRegion.nearLeft.latitude) / 2,
                visibleRegion.farLeft.longitude,
                (visibleRegion.farRight.latitude + visibleRegion.nearRight.latitude) / 2,
                visibleRegion.farRight.longitude, centreWidthResult
        )
        Location.distanceBetween(
                visibleRegion.farRight.latitude,
                (visibleRegion.farRight.longitude + visibleRegion.farLeft.longitude) / 2,
                visibleRegion.nearRight.latitude,
                (visibleRegion.nearRight.longitude + visibleRegion.nearLeft.longitude) / 2, distanceWidth
        )

        return (Math.max(centreWidthResult[0], distanceWidth[0]) / 2).toInt()
    }

    override fun showBusStop(busStop: BusStop) {
        // The local copy shadows the parameter so it can be replaced by the copy that carries a
        // computed distance.
        var busStop = busStop

        removeSelectedMarker()

        //Add bus stop marker
        var isInList = false
        // Looks for an existing marker by comparing each stored stop's component1() with this
        // stop's atcoCode; a lowlight marker is added only when none matches.
        for (stop in stopMarkers.values) {
            isInList = stop.component1() == busStop.atcoCode
            if (isInList) {
                break
            }
        }

        if (!isInList) {
            val markerOptions = MarkerOptions()
                    .position(LatLng(busStop.latitude, busStop.longitude))
                    .icon(BitmapDescriptorFactory.fromResource(
                            if (busStop.favourite == true) R.drawable.ic_stop_fav_lowlight
                            else busStop.bearingType.lowlightStopRes))
                    .draggable(false)

            stopMarkers.put(map!!.addMarker(markerOptions), busStop)
        }

        collapseBottomSheet()

        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()

        //Show a distance relative to user if possible
        if (userLocation != null) {
            // A distance of -1.0 marks one that is not yet known. It is filled in from the user's
            // fix when there is one, and the stop returned by updateDistance is used from then on.
            if (busStop.distance == -1.0) {
                busStop = busStop.updateDistance(
                        AppHelper.distanceMeters(
                                busStop.latitude,
                                busStop.longitude,
                                userLocation!!.latitude,
                                userLocation!!.longitude
                        )
                )
            }
        }

        fragmentTransaction.replace(
                R.id.default_map_content_fragment,
                StopSelectedFragment.newInstance(busStop),
                "stop")
        fragmentTransaction.commitAllowingStateLoss()

        // mode must be "stop" before setSelectedStop, so the toolbar gets the stop view.
        // updateSearchBar needs busStop, which setSelectedStop sets.
        this.mode = "stop"
        setSelectedStop(busStop)
        updateSearchBar()
    }

    override fun setSelectedStop(busStop: BusStop) {
        // Invalidating the menu rebuilds it with the favourite item for this stop. The markers are
        // then re-iconed so this stop is highlighted.
        this.busStop = busStop
        requireActivity().invalidateOptionsMenu()

        if (this.mode == "stop" && actionBarCompat != null) {
            actionBarCompat!!.setCustomView(StopSelectedView(
                    context!!, this.busStop!!
            ))
        }

        updateMarkerIcons(true)
    }

    override fun onPlaceSelected(place: Place) {
        removeSelectedMarker()

        // Any previous place marker is removed first, so at most one highlighted place marker is
        // on the map at a time.
        selectedMarker = map!!.addMarker(MarkerOptions()
                .position(LatLng(place.latitude, place.longitude))
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_place_highlight))
                .draggable(false))

        collapseBottomSheet()

        // The search bar shows "name, address", or just the name when the address is empty.
        default_map_search.text = if (TextUtils.isEmpty(place.address)) place.name else place.name + ", " + place.address
        default_map_clear.visibility = View.VISIBLE
        default_map_clear.setOnClickListener {
            showNearbyStops(true)
        }

        val fragmentManager = childFragmentManager
        val fragmentTransaction = fragmentManager.beginTransaction()
        fragmentTransaction.replace(
                R.id.default_map_content_fragment,
                PlaceSelectedFragment.newInstance(place),
                "place")
        fragmentTransaction.commitAllowingStateLoss()

        // mode is set before showPlace so the toolbar switches to the place view, and busStop is
        // cleared so no stop stays highlighted or favouritable.
        this.mode = "place"
        showPlace(place)
        this.busStop = null
    }

    /**
     * Stores the place and rebuilds the menu. The toolbar view is set only when the fragment is
     * already in place mode.
     */
    fun showPlace(place: Place) {
        this.place = place
        requireActivity().invalidateOptionsMenu()

        if (this.mode == "place" && actionBarCompat != null) {
            actionBarCompat!!.setCustomView(PlaceSelectedView(
                    context!!, this.place!!
            ))
        }
    }

    override fun setRadarButtonVisible(visible: Boolean) {
        // Only fades the radar button's alpha; its visibility flag is left unchanged.
        default_map_radar_btn.animate().alpha((if (visible) 1 else 0).toFloat())
    }

    private fun collapseBottomSheet() {
        bottomSheet!!.setState(BottomSheetBehavior.STATE_COLLAPSED)
    }

    override fun requestLocationPermission() {
        // Raises the sheet to half-expanded unless it is fully expanded.
        if (bottomSheet!!.state != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
        }
    }

    override fun handleBack() {
        // A route screen shown over the map (attachView) closes first.
        if (isHidden) {
            requireFragmentManager().popBackStack()
            return
        }
        // Any selection returns to the nearby list without moving the camera; back from the nearby
        // list finishes the activity.
        if (mode != "nearby") {
            clearSelection()
            showNearbyStops(false)
        } else {
            requireActivity().finish()
        }
    }

    override fun onConnected(bundle: Bundle?) {
        // The last known location, when present, serves as the first fix. Updates are then
        // requested at high accuracy every 2 s, at most every 0.5 s, and only after at least 1 m
        // of movement.
        if (googleApiClient!!.isConnected) {
            val location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
            if (location != null) {
                handleFirstLocation(location)
            }

            val mLocationRequest = LocationRequest.create()
            mLocationRequest!!.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
            mLocationRequest.setSmallestDisplacement(1f)
            mLocationRequest.setInterval(2000L)
            mLocationRequest.setFastestInterval(500L)
            LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient,
                    mLocationRequest, this)
        }
    }

    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        Timber.e("onConnectionFailed: %s", connectionResult.errorMessage ?: "")
    }

    override fun onConnectionSuspended(i: Int) {
        Timber.e("onConnectionSuspended! ")
    }

    /**
     * The first fix goes to handleFirstLocation and later ones go to updateUserLocation, since
     * userLocation is null until the first fix is handled.
     */
    override fun onLocationChanged(location: Location) {
        if (userLocation != null) {
            updateUserLocation(location)
        } else {
            handleFirstLocation(location)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // === works here because every assignment to mode uses a string literal, and equal JVM
        // string literals are the same interned instance.
        if (mode === "stop") {
            inflater.inflate(R.menu.menu_favourite, menu)

            this.favouriteMenuItem = menu.findItem(R.id.action_favourite)
            if (favouriteMenuItem != null) {
                if (busStop != null) {
                    favouriteMenuItem!!.setChecked(busStop!!.favourite == true)

                    favouriteMenuItem!!.setIcon(if (favouriteMenuItem!!.isChecked) R.drawable.ic_favourite_checked_white else R.drawable.ic_favourite_unchecked_white)
                }

                // Clicks are forwarded to the presenter only while a stop is selected; the click
                // is always consumed.
                favouriteMenuItem!!.setOnMenuItemClickListener { menuItem ->
                    if (busStop != null) {
                        presenter.onFavouriteClicked(busStop!!)
                    }
                    true
                }
            }
        }

        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the home (close) icon is handled. When the sheet is fully expanded, it steps back
        // to half-expanded and consumes the event; otherwise it returns false.
        if (item.itemId != android.R.id.home) {
            return false
        }

        if (bottomSheet!!.state == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheet!!.setState(BottomSheetBehavior.STATE_HALF_EXPANDED)
            return true
        }

        super.onOptionsItemSelected(item)
        return false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is forwarded to the presenter after the default handling.
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Logs and returns false while onMapReady has not yet stored the map.
     */
    private fun ensureMapReady(): Boolean {
        if (map == null) {
            Timber.d(getString(R.string.map_not_ready))
            return false
        }

        return true
    }

    companion object {

        fun newInstance(): DefaultMapFragment {
            return DefaultMapFragment()
        }
    }
}
