/*
 * Connects a map screen to an event bus, a transport repository and a favourite stop repository.
 * onStart subscribes to the bus and turns each incoming event into a view call or an internal
 * action, and onStop clears that subscription. Requests started by the public methods go into
 * viewDisposables instead. The last known location and the unavailable flag are kept between calls
 * so later events and stop queries can reuse them. requestFavouriteToggle asks the view to confirm
 * removal or request a name, and addFavouriteStop and removeFavouriteStop then hand the stop to
 * saveFavourite, which writes to the repository and broadcasts the new state.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map

import android.app.Activity
import android.content.Intent
import android.location.Location
import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.events.MapEvents
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.data.source.FavouriteStopRepository
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.ui.bottombarnavigation.route.RouteSelectedFragment
import com.evvalio.tickets.util.DefaultLocation
import com.evvalio.tickets.util.rx.applySchedulers
import com.evvalio.tickets.util.extensions.toLatLng
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit
import kotlin.math.min

/**
 * Each dependency defaults to a shared service singleton, and passing another instance replaces it
 * for this presenter only.
 */
class MapPresenter constructor(
    defaultMapView: NearbyFavouritePresenter,
    routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager,
    favManager: FavouriteStopRepository = ManagerServices.INSTANCE.favouriteManager,
    rxBusMap: MapEvents = BusServices.INSTANCE.busMap
) : BasePresenter<NearbyFavouritePresenter>(defaultMapView),
    NearbyFavouriteScreen {

    private val routeManager: TransportRepository = routeManager
    private val favManager: FavouriteStopRepository = favManager
    private val rxBus: MapEvents = rxBusMap
    /**
     * Holds only the bus subscription made in onStart; clear disposes it but keeps the container
     * usable for the next onStart.
     */
    private val disposables = CompositeDisposable()
    /**
     * Null until onUserLocationChanged first runs; queries then send it along as the user's
     * position.
     */
    private var location: Location? = null
    private var locationUnavailable: Boolean = false
    /**
     * True from onStart until the first failed request, so view.hideLoading is reached at most
     * once per start.
     */
    private var loading = true

    /**
     * Runs on each new location and on ResetEvent; with location null and locationUnavailable
     * false, nothing is posted.
     */
    private fun publishLocation() {
        // The current location takes precedence, and only when none is known yet does an
        // unavailable location state get re-posted.
        if (location != null) {
            rxBus.post(MapEvents.LocationUpdate(location!!))
        } else if (locationUnavailable) {
            rxBus.post(MapEvents.ToggleState(locationUnavailable))
        }
    }

    /**
     * Every error handler in this class goes through here; later calls only keep the flag false.
     */
    private fun hideLoading() {
        if (loading) {
            view?.hideLoading()
        }
        loading = false
    }

    override fun onStart() {
        loading = true
        disposables.add(rxBus.observe()
            .subscribe {
                // Each event type maps to one action, and StopTapped goes through the same
                // confirm-or-rename choice as onFavouriteClicked.
                when (it) {
                    is MapEvents.CameraMove -> view?.updateLocation(it.latLng, it.animated)
                    is MapEvents.StopSelected -> view?.showBusStop(it.busStop)
                    is MapEvents.PlaceSelected -> view?.onPlaceSelected(it.place)
                    is MapEvents.StopTapped -> requestFavouriteToggle(it.busStop)
                    is MapEvents.RouteSelected -> showRoute(it.busRoute)
                    is MapEvents.ResetEvent -> publishLocation()
                    is MapEvents.SelectState -> view?.setRadarButtonVisible(it.selected)
                    is MapEvents.ClearRouteEvent -> view?.requestLocationPermission()
                    is MapEvents.DismissEvent -> view?.refreshBusStops()
                }
            })
    }

    override fun onStop() {
        disposables.clear()
    }

    /**
     * saveFavourite picks delete or add from the stop's own favourite flag, so this deletes only
     * when the stop passed in is marked favourite.
     */
    fun removeFavouriteStop(busStop: BusStop) {
        // the custom name is cleared before the favourite state is toggled
        saveFavourite(busStop.copy(customName = null))
    }

    fun selectStop(busStop: BusStop) {
        EventTracker.INSTANCE.trackSelectStopFromMap()
        rxBus.post(MapEvents.StopSelected(busStop))
    }

    fun onLocationSettingRead(locationEnabled: Boolean) {
        // With the device location setting on, no search or toggle event is sent.
        locationUnavailable = !locationEnabled
        // With the setting off, stops are fetched around the fixed default location within 400,
        // the last known location is still passed if one exists, and ToggleState carries true.
        if (locationUnavailable) {
            routeManager
                .getBusStopsNearby(
                    DefaultLocation.getDefaultLocation().latitude,
                    DefaultLocation.getDefaultLocation().longitude,
                    radius = 400,
                    location = location?.toLatLng()
                )
                .applySchedulers()
                .subscribe({ view?.showNearbyBusStops(it) }, {
                    hideLoading()
                    timber.log.Timber.d(it, "error getting getBusStopsNearby")
                })
                .addTo(viewDisposables)

            rxBus.post(MapEvents.ToggleState(locationUnavailable))
        }
    }

    fun setToolbarExpanded(expanded: Boolean) {
        rxBus.post(MapEvents.ExpandState(expanded))
    }

    fun onUserLocationChanged(location: Location) {
        this.location = location
        publishLocation()
    }

    fun onPlaceSelected(locationSelected: Place) {
        rxBus.post(MapEvents.PlaceSelected(locationSelected))
    }

    fun addFavouriteStop(busStop: BusStop, customName: String) {
        saveFavourite(busStop.copy(customName = customName))
    }

    /**
     * The radius is capped, so a request for 10000 queries 8047 while 500 stays 500. The debounce
     * drops a result that a newer one from the same chain follows within 3 seconds. Each call
     * builds its own chain, so separate calls are not merged.
     */
    fun loadBusStops(center: LatLng, radius: Int) {
        routeManager
            .getBusStopsNearby(
                center.latitude, center.longitude, radius = min(radius, 8047),
                location = location?.toLatLng()
            )
            .debounce(3, TimeUnit.SECONDS)
            .applySchedulers()
            .subscribe({
                view?.showBusStops(it)
            }, {
                hideLoading()
                timber.log.Timber.d(it, "error loadBusStops")
            })
            .addTo(viewDisposables)
    }

    private fun requestFavouriteToggle(stop: BusStop) {
        // favourite is nullable, so null counts as not favourite and leads to a rename request.
        if (stop.favourite == true) {
            view?.confirmFavouriteRemoval(stop)
        } else {
            view?.onBusStopRenameRequested(stop)
        }
    }

    /**
     * Unlike onLocationSettingRead, this posts ToggleState in both cases, with false when location
     * is available.
     */
    fun onLocationAvailabilityChecked(available: Boolean) {
        locationUnavailable = !available
        rxBus.post(MapEvents.ToggleState(locationUnavailable))
    }

    fun onFavouriteClicked(busStop: BusStop) {
        requestFavouriteToggle(busStop)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only RESULT_OK with request code 5 is handled, and a returned place takes precedence
        // over a stop code.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // result of the place / stop search screen
                5 -> {
                    val atcoStop = data?.getStringExtra("bus_stop_atco_code")
                    val locationSelected = data?.getSerializableExtra("location") as Place?
                    view?.setLoading(true)
                    if (locationSelected != null) {
                        // The place is passed through an Observable so setLoading and
                        // onPlaceSelected run on the schedulers applySchedulers sets, under a
                        // disposable held in viewDisposables.
                        Observable.just(true)
                            .applySchedulers()
                            .subscribe({
                                view?.setLoading(false)
                                onPlaceSelected(locationSelected)
                            }, {
                                view?.setLoading(false)
                                hideLoading()
                                timber.log.Timber.d(it, "error onActivityResult locationSelected")
                            })
                            .addTo(viewDisposables)
                    } else if (atcoStop != null)
                        // Looks the stop up by its code, passing the last known coordinates or
                        // null when none is known; on success the camera target is set before
                        // selectStop posts StopSelected.
                        routeManager
                            .getBusStop(atcoStop, location?.latitude, location?.longitude)
                            .applySchedulers()
                            .subscribe({ busStop ->
                                view?.setLoading(false)
                                view?.setPendingCameraTarget(LatLng(busStop.latitude, busStop.longitude))
                                selectStop(busStop)
                            }, {
                                view?.setLoading(false)
                                hideLoading()
                                timber.log.Timber.d(it, "error onActivityResult stop selected")
                            })
                            .addTo(viewDisposables)
                }
            }
        }
    }

    /**
     * For a stop with favourite true, deleteFavourite runs, StopOpened is posted with false and
     * the view gets the stop with favourite false. With favourite false or null, addFavouriteStop
     * runs and true is sent instead. customName passes through unchanged, so after
     * removeFavouriteStop it is null.
     */
    private fun saveFavourite(stop: BusStop) {
        (if (stop.favourite == true) favManager.deleteFavourite(stop.atcoCode) else favManager
            .addFavouriteStop(
                stop
            ))
            .applySchedulers()
            .subscribe({
                rxBus.post(
                    MapEvents.StopOpened(
                        stop.atcoCode,
                        stop.favourite != true,
                        stop.customName
                    )
                )

                view?.let {
                    it.setSelectedStop(
                        stop.updateFavourite(
                            customName = stop.customName,
                            favourite = stop.favourite != true
                        )
                    )
                    it.setLocationEnabled(stop.favourite != true)
                }
            }, {
                hideLoading()
                timber.log.Timber.d(it, "error addFavouriteStop")
            })
            .addTo(viewDisposables)
    }

    private fun showRoute(route: BusRoute) {
        // Two camera targets are set in order, the selected stop and then the route centre, before
        // the route fragment is attached.
        view?.setPendingCameraTarget(route.selectedStop!!)
        view?.setPendingCameraTarget(RouteSelectedFragment.routeCenter(route))
        view?.attachView(RouteSelectedFragment.newInstance(route))
    }
}
