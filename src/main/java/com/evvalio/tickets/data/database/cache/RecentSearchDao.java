package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evvalio.tickets.data.model.RecentSearch;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Searches in recent_search. placeId is unique, so searching a place again replaces its older row;
 * the RecentSearchTrigger callback trims the table to the newest rows.
 */
@Dao
public interface RecentSearchDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(RecentSearch recentSearch);

    /** Newest first. */
    @Query("SELECT * FROM recent_search ORDER BY timestamp DESC")
    Flowable<List<RecentSearch>> observeRecent();

    @Query("SELECT * FROM recent_search")
    Flowable<List<RecentSearch>> observeAll();
}
