/*
 * Drives a list of bus stops with live departures for the favourites screen. On start it
 * subscribes to the shared map event bus. Each location update, or a report that location is
 * unavailable, restarts a 20-second poll of departures for that location, and the results go to
 * the view. The remove and rename listeners only open the view's confirmation or rename dialog.
 * The separate getOnRemoveBusStop and getOnRenameBusStop lambdas do the delete or the save through
 * the favourites repository.
 */
package com.evvalio.tickets.ui.bottombarnavigation.nearby

import android.location.Location
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.events.MapEvents
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.source.FavouriteStopRepository
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListPresenter
import com.evvalio.tickets.util.DefaultLocation
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.concurrent.TimeUnit

class FavouritesPresenter @JvmOverloads constructor(
        nearbyView: FavouritesView,
        rxBusMap: MapEvents = BusServices.INSTANCE.busMap,
        private val routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager,
        private val favouriteManager: FavouriteStopRepository = ManagerServices.INSTANCE.favouriteManager
) : BusStopListPresenter<FavouritesView>(nearbyView, rxBusMap) {

    /**
     * Holds the current polling subscription so that a new location can cancel it; it stays null
     * until the first poll starts.
     */
    private var locationDisposable: Disposable ? = null

    override fun getRemoveListener(): ((busStop: BusStop) -> Unit)? = { busStop -> this.askRemoval(busStop) }

    override fun getRenameListener(): ((busStop: BusStop) -> Unit)? = { busStop -> this.askRename(busStop) }

    override fun onSelectionChanged() {
        EventTracker.INSTANCE.trackSeeRoutesServingStop(true)
    }

    override fun getOnRemoveBusStop(): (serviceId: String) -> Unit = { busStop -> this.removeFavourite(busStop) }

    override fun onStart() {
        super.onStart()

        view?.showLoading()

        // The subscription joins lifecycleDisposables, so events are handled only while started,
        // and any other event type falls through the when and is ignored.
        rxBus.observe()
            .subscribe { event ->
                when (event) {
                    is MapEvents.LocationUpdate -> {
                        pollDepartures(event.location)
                    }

                    is MapEvents.ToggleState -> {
                        if (event.locationUnavailable) {
                            // Without the device location, polling uses the default location.
                            val currentLocation = DefaultLocation.getDefaultLocation().toLocation()
                            pollDepartures(currentLocation)
                        }
                    }
                }
            }
            .addTo(lifecycleDisposables)

        // Posted after the subscription above exists, so events emitted on this bus from then on
        // are seen by it.
        rxBus.post(MapEvents.ResetEvent())
    }

    private fun removeFavourite(serviceId: String) {
        // Success is ignored and failures are only logged; the call joins viewDisposables so it is
        // disposed together with that container.
        applySchedulers(
                favouriteManager.deleteFavourite(serviceId))
                .subscribe(
                        { /*Noop*/},
                        { Timber.e(it) })
                .addTo(viewDisposables)
    }

    override fun getOnRenameBusStop(): (busStop: BusStop, name: String) -> Unit = { serviceId, name -> this.addFavourite(serviceId, name) }

    private fun addFavourite(serviceId: BusStop, name: String?) {
        // A rename saves a copy of the stop with customName set to the new name, so all other
        // fields are kept; a null name is passed through unchanged.
        val info = serviceId.copy(customName=name)
        applySchedulers(
                favouriteManager.addFavouriteStop(info))
                .subscribe(
                        { /*Noop*/},
                        {
                            view?.showRenameFailure()
                            Timber.e(it)
                        })
                .addTo(viewDisposables)
    }

    private fun pollDepartures(location: Location) {

        // dispose old location disposable
        locationDisposable?.dispose()
        // dispose() ends the previous poll, and delete() only removes it from the composite
        // without disposing it again, so repeated location updates do not pile up finished
        // subscriptions there.
        locationDisposable?.let { lifecycleDisposables.delete(it) }

        // interval(0, 20, SECONDS) fires at once and then every 20 seconds; switchMap cancels a
        // departures request that is still running when the next tick arrives, so only the latest
        // request reaches the view.
        val disposable = applySchedulers(Flowable.interval(0, 20, TimeUnit.SECONDS)
                .switchMap { this.routeManager.getBusDepartures(location) })
                .subscribe(
                        { result ->
                            view?.showBusStops(result)
                        },
                        { error ->
                            Timber.e(error, "error getting getFavouriteStops")
                            // An error ends this subscription, so after the error and an empty
                            // list are shown, polling stays stopped until another location event
                            // calls pollDepartures.
                            view?.showError()
                            view?.showBusStops(emptyList())
                        })

        disposable.addTo(lifecycleDisposables)
        // Kept so that the next call can cancel this poll.
        locationDisposable = disposable
    }

    private fun askRename(busStop: BusStop?) {
        view?.showRenameDialog(busStop)
    }

    private fun askRemoval(busStop: BusStop?) {
        view?.confirmRemoval(busStop)
    }
}
