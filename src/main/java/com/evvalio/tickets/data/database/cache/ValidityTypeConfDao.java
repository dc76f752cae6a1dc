/*
 * A Room DAO that reads, clears and bulk-inserts the whole validity-type table.
 */
package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evvalio.tickets.data.model.CachedValidityTypeConf;

import java.util.List;

import io.reactivex.Flowable;

/** Validity types in validity_type; their time bands are in validity_time_band. */
@Dao
public interface ValidityTypeConfDao {

    /**
     * Room re-emits the list whenever validity_type changes.
     */
    @Query("SELECT * FROM validity_type")
    Flowable<List<CachedValidityTypeConf>> getAll();

    @Query("DELETE FROM validity_type")
    void deleteAll();

    /**
     * No conflict strategy is given, so a duplicate key makes the insert fail.
     */
    @Insert
    void insert(CachedValidityTypeConf... validityTypes);
}
