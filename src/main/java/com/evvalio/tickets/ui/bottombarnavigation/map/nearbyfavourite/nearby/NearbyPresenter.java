/*
 * Keeps the nearby stop list up to date while started. onStart subscribes to the map bus and then
 * posts a reset. A ToggleState event records whether location is unavailable and shows the
 * matching state, and each LocationUpdate restarts a 20-second poll of stops near that location.
 * The location flag, query results and query errors all meet in the poll's subscriber, which shows
 * stops, an error with an empty list, or the location-disabled state. Both subscriptions sit in
 * the lifecycle disposables, which onStop clears.
 */
package com.evvalio.tickets.ui.bottombarnavigation.map.nearbyfavourite.nearby;

import android.location.Location;

import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.events.MapEvents;
import com.evvalio.tickets.analytics.BusServices;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite.BusStopListPresenter;
import com.evvalio.tickets.util.extensions.ExtensionsKt;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.concurrent.TimeUnit;

public final class NearbyPresenter extends BusStopListPresenter<NearbyView> {

    /**
     * Written from bus events and read inside the poll, which can run on another thread; volatile
     * makes each read see the latest write.
     */
    private volatile boolean locationUnavailable;
    /** The running poll, replaced by the next location's. */
    private io.reactivex.disposables.Disposable pollDisposable;

    @Override
    public void onSelectionChanged() {
        EventTracker.INSTANCE.trackSeeRoutesServingStop(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Subscribed before the reset below is posted, so events the bus delivers in reply are not
        // missed.
        io.reactivex.disposables.Disposable busSubscription = getRxBus().observe()
                .subscribe(new Consumer<Object>() {

                    @Override
                    public void accept(final Object event) {
                        if (event instanceof MapEvents.ToggleState) {
                            // This flag alone decides the state. True shows the disabled state,
                            // and false shows loading until the next LocationUpdate starts a poll.
                            NearbyPresenter.this.locationUnavailable = ((MapEvents.ToggleState) event).getLocationUnavailable();

                            if (NearbyPresenter.this.locationUnavailable) {
                                NearbyView view = NearbyPresenter.this.getNearbyView();
                                if (view != null) {
                                    view.showLocationDisabled();
                                }
                            } else {
                                NearbyView view = NearbyPresenter.this.getNearbyView();
                                if (view != null) {
                                    view.showLoading();
                                }
                            }
                        } else if (event instanceof MapEvents.LocationUpdate) {
                            // Each new location replaces the running poll rather than adding a
                            // second one.
                            NearbyPresenter.this.pollNearbyStops(((MapEvents.LocationUpdate) event).getLocation());
                        }
                    }
                });

        io.reactivex.rxkotlin.DisposableKt.addTo(busSubscription, getLifecycleDisposables());

        // Posted after the subscription exists.
        getRxBus().post(new MapEvents.ResetEvent());
    }

    @Override
    public void onStop() {
        // Clearing disposes the bus subscription and any poll, but the container stays usable for
        // the next onStart.
        getLifecycleDisposables().clear();
    }

    private final boolean isLocationUnavailable() {
        return this.locationUnavailable;
    }

    private final NearbyView getNearbyView() {
        return getView();
    }

    public NearbyPresenter(final NearbyView nearbyView,
            final MapEvents rxBusMap) {
        super(nearbyView, rxBusMap);
    }

    public NearbyPresenter(final NearbyView nearbyView,
            final MapEvents rxBusMap,
            int mask,
            kotlin.jvm.internal.DefaultConstructorMarker defaultConstructorMarker) {
        this(nearbyView, (mask & 2) != 0 ? BusServices.INSTANCE.getBusMap() : rxBusMap);
    }

    private final void pollNearbyStops(final Location location) {
        // Removing from the composite also disposes the old poll. For example, a location at 0s
        // polls at 0s and 20s, and a new location at 30s stops that poll and queries at once.
        if (pollDisposable != null) getLifecycleDisposables().remove(pollDisposable);
        // An initial delay of 0 runs the first query at subscription time. switchMap drops a query
        // still running when the next tick comes.
        io.reactivex.Flowable stopsFlowable = io.reactivex.Flowable.interval(0L, 20L, TimeUnit.SECONDS)
                .switchMap(new Function() {

                    @Override
                    public Object apply(final Object o) {
                        return accept((Long) o);
                    }

                    public final io.reactivex.Flowable accept(final Long it) {
                        io.reactivex.Flowable stops;

                        // The flag is checked on each tick, so turning location off stops queries
                        // without ending the poll.
                        if (!NearbyPresenter.this.isLocationUnavailable()) {
                            stops = ManagerServices.INSTANCE.getRouteManager()
                                    .getBusStopsNearby(location.getLatitude(), location.getLongitude(), 400, ExtensionsKt.toLatLng(location), true);
                            // A failed query is passed on as an item, so the interval keeps running.
                            stops = stops.onErrorResumeNext(new Function<Throwable, io.reactivex.Flowable>() {
                                @Override
                                public io.reactivex.Flowable apply(final Throwable e) {
                                    return io.reactivex.Flowable.just(e);
                                }
                            });
                        } else {
                            // The empty list still reaches the subscriber, which checks the flag
                            // again and shows the disabled state instead.
                            stops = io.reactivex.Flowable.just(kotlin.collections.CollectionsKt.emptyList());
                        }

                        return stops;
                    }
                });

        // Shared by two paths: query failures that arrive as items, and errors that end the whole
        // stream.
        final Consumer<Throwable> showQueryError = new Consumer<Throwable>() {

            @Override
            public final void accept(final Throwable e) {
                timber.log.Timber.d(e, "error getting getBusStopsNearby");

                NearbyView errorView = NearbyPresenter.this.getNearbyView();
                if (errorView != null) {
                    errorView.showError();
                }

                NearbyView view = NearbyPresenter.this.getNearbyView();
                if (view != null) {
                    view.showBusStops(kotlin.collections.CollectionsKt.emptyList());
                }
            }
        };

        io.reactivex.disposables.Disposable pollSubscription = SchedulersKt.applySchedulers(stopsFlowable)
                .subscribe(new Consumer() {

                    @Override
                    public void accept(final Object o) throws Exception {
                        // Failed queries arrive here as items, so the poll keeps running; a
                        // terminal error would end it.
                        if (o instanceof Throwable) {
                            showQueryError.accept((Throwable) o);
                            return;
                        }
                        onStopsLoaded((List) o);
                    }

                    public final void onStopsLoaded(final List<BusStop> stops) {
                        // The flag is read again here because it may have changed while the query
                        // ran.
                        if (!NearbyPresenter.this.isLocationUnavailable()) {
                            NearbyView view = NearbyPresenter.this.getNearbyView();
                            if (view != null) {
                                view.showBusStops(stops);
                            }
                        } else {
                            NearbyView view = NearbyPresenter.this.getNearbyView();
                            if (view != null) {
                                view.showLocationDisabled();
                            }
                        }
                    }
                }, showQueryError);

        io.reactivex.rxkotlin.DisposableKt.addTo(pollSubscription, getLifecycleDisposables());
        // Kept so the next location update can remove and dispose this poll.
        this.pollDisposable = pollSubscription;
    }
}
