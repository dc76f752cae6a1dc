package com.evvalio.tickets.data.database.cache;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.evvalio.tickets.data.model.MenuLink;

import java.util.List;

import io.reactivex.Flowable;

/**
 * Menu links in menu_link. The table is never cleared, so a link saved again under the same title
 * replaces the old one.
 */
@Dao
public interface MenuLinkDao {

    @Query("SELECT * FROM menu_link")
    Flowable<List<MenuLink>> observeAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(MenuLink... links);
}
