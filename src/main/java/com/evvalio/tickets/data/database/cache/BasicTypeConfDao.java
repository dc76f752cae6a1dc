package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evvalio.tickets.data.model.CachedBasicTypeConf;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The basic configuration types (passenger types, modes, payment types, Swift card statuses and
 * types) in config_data, told apart by config_type.
 */
@Dao
public interface BasicTypeConfDao {

    /** type is a ConfigType constant name. */
    @Query("SELECT * FROM config_data WHERE config_type = :type")
    Flowable<List<CachedBasicTypeConf>> getByType(String type);

    @Query("DELETE FROM config_data")
    void deleteAll();

    @Insert
    void insertAll(CachedBasicTypeConf... confs);
}
