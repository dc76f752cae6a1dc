/*
 * Drives a location search screen: it debounces typed queries into place lookups, streams recent
 * searches and favourite stops once a location is known, and routes a chosen place either to an
 * ATCO-code finish or to a place-selected callback. setCurrentLocation must run before any query
 * of three or more characters, because the lookup reads the stored coordinates with non-null
 * assertions. Every Rx subscription is added to viewDisposables, and each result reaches the view
 * through its nullable reference.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search

import android.app.Activity
import android.content.Intent
import android.text.TextUtils

import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.data.model.RecentSearch
import com.evvalio.tickets.data.source.FavouriteStopRepository
import com.evvalio.tickets.data.source.RecentSearchRepository
import com.evvalio.tickets.data.source.TransportRepository
import com.evvalio.tickets.util.rx.applySchedulers
import com.evvalio.tickets.ui.BasePresenter

import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

class JourneySearchPresenter @JvmOverloads constructor(
    bottomBarNavigationView: SearchLocationView,
    private val routeManager: TransportRepository = ManagerServices.INSTANCE.routeManager,
    private val favouriteManager: FavouriteStopRepository = ManagerServices.INSTANCE.favouriteManager,
    private val searchManager: RecentSearchRepository = ManagerServices.INSTANCE.searchManager) : BasePresenter<SearchLocationView>(bottomBarNavigationView), SearchLocationPresenter {

    /**
     * Holds the latest text passed to search; used to drop stale lookup results and saved as the
     * search text of a recent search.
     */
    private var query = ""

    /**
     * Null until setCurrentLocation runs.
     */
    private var latitude: Double? = null
    private var longitude: Double? = null

    override fun clear() {
        view?.apply { clearSearchInput() }
    }

    /**
     * Queries shorter than three characters only toggle the clear button; no lookup is started.
     */
    override fun search(query: String) {
        this.query = query

        view?.setClearButtonVisible(query.isNotEmpty())

        // A lookup waits 300 ms first. If the query has changed by the time the result pair
        // arrives, the filter below drops it. For example, "abc" followed by "abcd" keeps only the
        // "abcd" results, because the result tagged "abc" no longer matches this.query. Earlier
        // lookups are not cancelled, only filtered.
        if (query.length >= 3) {
            view?.setProgressVisible(true)

            // results are only shown if they still belong to the latest query
            val intentSubscription: Disposable = applySchedulers(Flowable.just(query)
                    .delay((300), TimeUnit.MILLISECONDS)
                    .flatMap { routeManager.searchPlaces(query, latitude!!, longitude!!).toFlowable() })
                    .filter { it -> it.second == this.query }
                    .map { it.first }
                    .subscribe({ places ->
                        when {
                            places.isEmpty() -> view?.setSuggestionsVisible(true)
                            else -> view?.showSuggestions(places.sortByDistanceAndAtco())
                        }
                        // Tracks the query for every delivered result, including empty ones.
                        EventTracker.INSTANCE.trackSearch(query)
                    }, { error ->
                        view?.showError()
                        // Any failure shows an error and is logged, including the exception from
                        // latitude!! when no location has been set.
                        timber.log.Timber.d(error, "error loading search suggestionView")
                    })

            intentSubscription.addTo(viewDisposables)
        }
    }

    /**
     * Each call adds two more live subscriptions to viewDisposables; earlier ones keep emitting
     * until the view's disposables are cleared.
     */
    override fun setCurrentLocation(latitude: Double, longitude: Double) {
        this.latitude = latitude
        this.longitude = longitude

        applySchedulers(searchManager.observeRecentSearches())
                .subscribe({ searches ->
                    when {
                        searches.isEmpty() -> view?.setRecentSearchesVisible(true)
                        else -> view?.showRecentSearches(searches)
                    }
                }, { error ->
                    view?.showError()
                    timber.log.Timber.d(error, "error getting searches")

                }).addTo(viewDisposables)

        applySchedulers(favouriteManager.observeFavouriteStops())
                .subscribe({ favourites ->
                    when {
                        favourites.isEmpty() -> view?.setFavouritesVisible(true)
                        else -> view?.showFavourites(favourites)
                    }
                }, { error ->
                    view?.showError()
                    timber.log.Timber.d(error, "error getting favs")

                }).addTo(viewDisposables)
    }

    /**
     * Saving is fire-and-forget: success is ignored and failure is only logged. Null fields of the
     * place become "" or false in the stored record.
     */
    override fun selectPlace(place: Place, addRecent: Boolean, locationType: SearchSource) {
        if (addRecent) {
            // insert recent search for whatever location is chosen
            applySchedulers(searchManager.saveRecentSearch(RecentSearch(
                    null,
                    search = query,
                    timestamp = System.currentTimeMillis(),
                    placeId = place.locationId ?: "",
                    name = place.name ?: "",
                    address = place.address ?: "",
                    longitude = place.longitude,
                    latitude = place.latitude,
                    atcoCode = place.atcoCode ?: "",
                    favourite = place.favourite ?: false
            )))
                    .subscribe(NoOpAction, ErrorLogger)
                    .addTo(viewDisposables)
        }

        // TextUtils.isEmpty is true for both null and "", so the true branch only runs with a
        // non-empty code, and the !! cannot throw there.
        when (!TextUtils.isEmpty(place.atcoCode)) {
            true -> view?.finishWithAtcoCode(place.atcoCode!!)
            false -> view?.onPlaceSelected(place)
        }

        when (locationType) {
            SearchSource.RECENT -> EventTracker.INSTANCE.trackSelectRecentHistory()
            SearchSource.FAVOURITE -> EventTracker.INSTANCE.trackSelectFavouriteStop()
            else -> { } // nothing to do
        }
    }

    /**
     * Only handles RESULT_OK for request code 6. A returned place wins over an ATCO code when both
     * extras are present.
     */
    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6 -> data?.let {
                    val atcoCode = data.getStringExtra("history_atco_code")
                    val place = it.getSerializableExtra("history_location") as Place?
                    when {
                        place != null -> view?.onPlaceSelected(place)
                        atcoCode != null -> view?.finishWithAtcoCode(atcoCode)
                    }
                }
            }
        }
    }

    // sorted by distance first, then by atco code (nulls first); the second sort is stable
    private fun List<Place>.sortByDistanceAndAtco(): List<Place> {
        // The second sort is stable, so the final order is by ATCO code, and distance only breaks
        // ties between equal codes. For example, codes B at 1 km and A at 5 km end up as A then B.
        val sortedByDistance = sortedWith(DistanceComparator())
        return sortedByDistance.sortedWith(AtcoCodeComparator(nullsFirst(naturalOrder())))
    }

    /**
     * Orders places by their nullable ATCO code using whichever String? comparator is passed in.
     */
    private class AtcoCodeComparator(private val comparator: Comparator<String?>) : Comparator<Place> {
        override fun compare(o1: Place, o2: Place): Int {
            return comparator.compare(o1.atcoCode, o2.atcoCode)
        }
    }

    private class DistanceComparator : Comparator<Place> {
        /**
         * compareValues places a null distance before any non-null one.
         */
        override fun compare(o1: Place, o2: Place) = compareValues(o1.distance, o2.distance)
    }

    /**
     * A no-op action.
     */
    private object NoOpAction : Action {
        @Throws(Exception::class)
        override fun run() {
        }
    }

    /**
     * Used as the error handler for recent-search saves, logging at debug level only.
     */
    private object ErrorLogger : Consumer<Throwable> {
        @Throws(Exception::class)
        override fun accept(t: Throwable) {
            timber.log.Timber.d(t)
        }
    }
}
