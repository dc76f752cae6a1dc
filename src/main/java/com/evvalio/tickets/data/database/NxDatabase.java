/*
 * Declares the Room database behind the app's local cache. It holds eight tables, one per entity
 * class listed in the annotation, and has one abstract getter per DAO type. NxDatabase_Impl is the
 * concrete subclass that creates the tables and hands out the DAOs.
 */
package com.evvalio.tickets.data.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.evvalio.tickets.data.database.cache.BasicTypeConfDao;
import com.evvalio.tickets.data.database.cache.FavouriteStopDao;
import com.evvalio.tickets.data.database.cache.MenuLinkDao;
import com.evvalio.tickets.data.database.cache.RecentSearchDao;
import com.evvalio.tickets.data.database.cache.TicketDao;
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao;
import com.evvalio.tickets.data.model.CachedBasicTypeConf;
import com.evvalio.tickets.data.model.CachedTicket;
import com.evvalio.tickets.data.model.CachedValidityTimeBand;
import com.evvalio.tickets.data.model.CachedValidityTypeConf;
import com.evvalio.tickets.data.model.CachedZoneTypeConf;
import com.evvalio.tickets.data.model.FavouriteStop;
import com.evvalio.tickets.data.model.MenuLink;
import com.evvalio.tickets.data.model.RecentSearch;

/**
 * Each entity listed here becomes one table, and version 1 is the schema version checked on open.
 * Changing an entity's columns without raising the version and supplying a migration leaves the
 * stored schema out of step with the expected one. exportSchema = false means no schema file is
 * written at build time, and RoomConverters supplies conversions for field types that SQLite can't
 * store directly.
 */
@Database(entities = {RecentSearch.class, FavouriteStop.class, CachedBasicTypeConf.class, CachedValidityTypeConf.class,
        CachedZoneTypeConf.class, CachedValidityTimeBand.class, CachedTicket.class, MenuLink.class},
        version = 1, exportSchema = false)
@TypeConverters(RoomConverters.class)
public abstract class NxDatabase extends RoomDatabase {

    public abstract FavouriteStopDao favouriteStopDao();

    public abstract BasicTypeConfDao basicTypeConfDao();

    public abstract RecentSearchDao recentSearchDao();

    public abstract TicketDao ticketDao();

    public abstract ZoneTypeConfDao zoneTypeConfDao();

    public abstract ValidityTypeConfDao validityTypeConfDao();

    public abstract ValidityTimeBandDao validityTimeBandDao();

    public abstract MenuLinkDao menuLinkDao();
}
