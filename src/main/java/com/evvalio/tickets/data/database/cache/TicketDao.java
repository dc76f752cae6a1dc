package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evvalio.tickets.data.model.CachedTicket;

import java.util.List;

import io.reactivex.Flowable;

/**
 * The offline ticket wallet in ticket, each row tagged with the user it was fetched for.
 */
@Dao
public interface TicketDao {

    @Query("SELECT * FROM ticket WHERE userId = :userId")
    Flowable<List<CachedTicket>> getByUserId(String userId);

    /** Deletes every ticket of the given user (the argument is a user id, not a ticket id). */
    @Query("DELETE FROM ticket WHERE userId = :userId")
    void deleteById(String userId);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(CachedTicket... tickets);
}
