/*
 * A Room DAO that reads, clears and bulk-inserts the whole time-band table.
 */
package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evvalio.tickets.data.model.CachedValidityTimeBand;

import java.util.List;

import io.reactivex.Flowable;

/** Time bands in validity_time_band, each naming its validity type by validityId. */
@Dao
public interface ValidityTimeBandDao {

    /**
     * The Flowable re-emits the full table after each change to it.
     */
    @Query("SELECT * FROM validity_time_band")
    Flowable<List<CachedValidityTimeBand>> getAll();

    @Query("DELETE FROM validity_time_band")
    void deleteAll();

    @Insert
    void insert(CachedValidityTimeBand... timeBands);
}
