/*
 * Saves, looks up, removes and streams favourite bus stops through a DAO. Each write is wrapped in
 * a deferred RxJava Completable, so database work happens only when a caller subscribes. A lookup
 * by stop code returns the stop's custom name paired with a found flag, via FavouriteNameMapper.
 * The list of all favourites is streamed as a Flowable straight from the DAO. The no-argument
 * constructor takes its DAO from DatabaseProvider.
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.analytics.DatabaseProvider;
import com.evvalio.tickets.data.database.cache.FavouriteStopDao;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.FavouriteStop;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import io.reactivex.Flowable;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class FavouriteStopRepository implements com.evvalio.tickets.data.source.FavouriteStopRepository {
    private final FavouriteStopDao favouriteStopDao;

    @Override
    public Completable addFavouriteStop(final BusStop busStop) {
        // The analytics event fires when this method is called, not when the returned Completable
        // is subscribed. It is therefore recorded even if the insert never runs or fails.
        EventTracker.INSTANCE.trackFavouriteStop(busStop.getOriginalName());
        String atcoCode = busStop.getAtcoCode();
        String customName = busStop.getCustomName();
        String originalName = busStop.getOriginalName();
        double latitude = busStop.getLatitude();
        double longitude = busStop.getLongitude();
        String address = busStop.getAddress();
        // A missing address is stored as an empty string, so the saved favourite never holds a
        // null address.
        if (address == null) {
            address = "";
        }
        final FavouriteStop favouriteStop = new FavouriteStop(atcoCode, customName, originalName, latitude, longitude, address);
        // Nothing is inserted until subscription. Subscribing twice runs the insert twice with the
        // same stop, and the DAO decides how a duplicate is handled.
        Completable completable = Completable.fromCallable(new Callable<Unit>() {
            @Override
            public Unit call() {
                return insertFavouriteStop();
            }

            public final Unit insertFavouriteStop() {
                FavouriteStopRepository.this.favouriteStopDao.insert(favouriteStop);
                return Unit.INSTANCE;
            }
        });
        return completable;
    }

    @Override
    public Single<Pair<String, Boolean>> checkFavouriteStop(String atcoCode) {
        Single<Pair<String, Boolean>> single;
        // A null stop code skips the database and yields (null, false), the same shape the mapper
        // gives when no stop matched.
        if (atcoCode == null) {
            single = Single.just(new Pair<String, Boolean>(null, Boolean.valueOf(false)));
            return single;
        }
        single = this.favouriteStopDao.getByAtcoCode(atcoCode).map(FavouriteNameMapper.INSTANCE);
        return single;
    }

    @Override
    public Completable deleteFavourite(final String atcoCode) {
        Completable completable = Completable.fromAction(new Action() {
            @Override
            public final void run() {
                FavouriteStopRepository.this.favouriteStopDao.delete(atcoCode);
            }
        });
        return completable;
    }

    @Override
    public Flowable<List<FavouriteStop>> observeFavouriteStops() {
        return this.favouriteStopDao.observeAll();
    }

    public FavouriteStopRepository(FavouriteStopDao favouriteStopDao) {
        this.favouriteStopDao = favouriteStopDao;
    }

    // Bit 0 of mask selects the default DAO instead of the given one.
    public FavouriteStopRepository(FavouriteStopDao favouriteStopDao, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? DatabaseProvider.instance.getFavouriteStopDao() : favouriteStopDao);
    }

    public FavouriteStopRepository() {
        this(null, 1, null);
    }
}
