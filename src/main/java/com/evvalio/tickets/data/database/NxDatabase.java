package com.evvalio.tickets.data.database;

import androidx.room.RoomDatabase;

import com.evvalio.tickets.data.database.cache.BasicTypeConfDao;
import com.evvalio.tickets.data.database.cache.FavouriteStopDao;
import com.evvalio.tickets.data.database.cache.MenuLinkDao;
import com.evvalio.tickets.data.database.cache.RecentSearchDao;
import com.evvalio.tickets.data.database.cache.TicketDao;
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao;

/**
 * Each getter here is implemented in NxDatabase_Impl, which builds its DAO on the first call and
 * returns that same instance on every later call for the same database object.
 */
public abstract class NxDatabase extends RoomDatabase {

    public abstract FavouriteStopDao favStopDao();

    public abstract BasicTypeConfDao recentSearchDao();

    public abstract RecentSearchDao validityTypeDao();

    public abstract TicketDao zoneTypeDao();

    public abstract ZoneTypeConfDao menuLinkDao();

    public abstract ValidityTypeConfDao ticketDao();

    public abstract ValidityTimeBandDao validityTimeBandDao();

    public abstract MenuLinkDao configDataDao();
}
