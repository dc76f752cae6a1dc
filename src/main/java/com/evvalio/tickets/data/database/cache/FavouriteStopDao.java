package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evvalio.tickets.data.model.FavouriteStop;

import java.util.List;

import io.reactivex.Flowable;
import io.reactivex.Single;

/**
 * Favourite stops in fav_stop, one row per atcoCode: saving a stop again replaces its row, which
 * is how a favourite is renamed.
 */
@Dao
public interface FavouriteStopDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(FavouriteStop favouriteStop);

    /** Also used by the one-off import of the legacy nx_tickets.db favourites. */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(FavouriteStop... favouriteStops);

    /** Empty when the stop is not a favourite. */
    @Query("SELECT * FROM fav_stop WHERE atcoCode = :atcoCode")
    Single<List<FavouriteStop>> getByAtcoCode(String atcoCode);

    @Query("DELETE FROM fav_stop WHERE atcoCode = :atcoCode")
    void delete(String atcoCode);

    @Query("SELECT * FROM fav_stop")
    Flowable<List<FavouriteStop>> observeAll();
}
