package com.evvalio.tickets.data.source;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.data.model.FavouriteStop;

import java.util.List;

import io.reactivex.Completable;
import io.reactivex.Flowable;
import io.reactivex.Single;
import kotlin.Pair;

/**
 * The saved favourite stops.
 */
public interface FavouriteStopRepository {
    Completable addFavouriteStop(BusStop busStop);

    /** The stop's custom name, if any, and whether it is a favourite. */
    Single<Pair<String, Boolean>> checkFavouriteStop(String atcoCode);

    Completable deleteFavourite(String atcoCode);

    Flowable<List<FavouriteStop>> observeFavouriteStops();
}
