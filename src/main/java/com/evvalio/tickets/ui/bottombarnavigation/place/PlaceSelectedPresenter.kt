/*
 * Loads and presents the bus stops around a selected place and keeps the map in step with it.
 * selectPlace must run before onStart, which reads the lateinit selectedPlace to query nearby
 * stops. On success the view gets the place with its stops, any drawn route is cleared and the
 * camera moves to the place. While started, map bus events hide or show the header through a
 * composite that onStart creates and onStop disposes.
 */
package com.evvalio.tickets.ui.bottombarnavigation.place

import android.util.Pair
import com.google.android.gms.maps.model.LatLng
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.events.MapEvents
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class PlaceSelectedPresenter(
        nearbyFavouriteView: PlaceView,
        private val routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager,
        private val rxBusMap: MapEvents = BusServices.INSTANCE.busMap
) : BasePresenter<PlaceView>(nearbyFavouriteView), PlaceScreen {

    /**
     * Recreated in each onStart because a disposed CompositeDisposable at once disposes anything
     * added to it later.
     */
    private lateinit var disposables: CompositeDisposable // For rxBusMap subscriptions
    private lateinit var selectedPlace: Place

    override fun onStart() {
        disposables = CompositeDisposable()
        rxBusMap.observe()
                .subscribe { event ->
                    when (event) {
                        is MapEvents.ExpandState -> view?.setHeaderHidden(event.expanded)
                    }
                }
                .addTo(disposables)

        view?.setLoading(true)
        // The lookup is centred on the place's coordinates, and the same point is passed again as
        // a LatLng; it joins viewDisposables rather than the bus composite, so onStop does not
        // cancel it.
        applySchedulers(
                routeManager.getBusStopsNearby(
                        selectedPlace.latitude,
                        selectedPlace.longitude,
                        3219,
                        LatLng(selectedPlace.latitude, selectedPlace.longitude))
                        )
                .subscribe(
                        { placeStops ->
                            view?.showPlaceStops(Pair(selectedPlace, placeStops))
                            postClearEvent()
                            showPlaceOnMap()
                        },
                        { error ->
                            view?.hideLoading()
                            Timber.e(error, "error on PlaceSelectedPresenter during getBusStopsNearby")
                        })
                .addTo(viewDisposables)
    }

    override fun onStop() {
        disposables.dispose()
    }

    fun selectBusStop(busStop: BusStop) {
        // Posts a copy with distance set to -1.0, so the stop held by the list is left unchanged.
        rxBusMap.post(MapEvents.StopSelected(busStop.copy(distance=-1.0)))
    }

    fun selectPlace(place: Place) {
        this.selectedPlace = place
        // Tracking happens only for places that have a name.
        selectedPlace.name?.let {
            EventTracker.INSTANCE.trackSelectPlace(it)
        }
    }

    fun showPlaceOnMap() {
        rxBusMap.post(MapEvents.CameraMove(LatLng(selectedPlace.latitude, selectedPlace.longitude), true))
    }

    private fun postClearEvent() {
        rxBusMap.post(MapEvents.ClearRouteEvent())
    }
}
