/*
 * A Room DAO with a full read, clear and bulk insert over zone_type.
 */
package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evvalio.tickets.data.model.CachedZoneTypeConf;

import java.util.List;

import io.reactivex.Flowable;

/** Zone types in zone_type. */
@Dao
public interface ZoneTypeConfDao {

    /**
     * The Flowable re-queries after each write to zone_type.
     */
    @Query("SELECT * FROM zone_type")
    Flowable<List<CachedZoneTypeConf>> getAll();

    @Query("DELETE FROM zone_type")
    void deleteAll();

    /**
     * Without REPLACE, a duplicate key aborts the insert.
     */
    @Insert
    void insert(CachedZoneTypeConf... zoneTypes);
}
