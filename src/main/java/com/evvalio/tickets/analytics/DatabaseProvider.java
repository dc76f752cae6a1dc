/*
 * Holds one process-wide Room database and one cached object for each DAO, each created on first
 * request by a singleton factory wrapped in a kotlin Lazy. A DAO getter asks its delegate. That
 * delegate's factory calls databaseOf, which asks the database delegate, so the first DAO request
 * builds the database and later requests reuse it. Class initialisation only wires the delegates
 * and creates nothing. migrateLegacyDatabase starts a background thread that moves legacy
 * favourite stops into the FavouriteStopDao.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.NxDatabase;
import com.evvalio.tickets.data.database.cache.BasicTypeConfDao;
import com.evvalio.tickets.data.database.cache.FavouriteStopDao;
import com.evvalio.tickets.data.database.cache.MenuLinkDao;
import com.evvalio.tickets.data.database.cache.RecentSearchDao;
import com.evvalio.tickets.data.database.cache.TicketDao;
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao;

import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Provides static access to all the various database resources used by the app.
 * If additional resources are created, make sure to create relevant factories
 * or use [DatabaseProvider.databaseOf] for access to the initialised [NxDatabase]
 *
 * @see [DatabaseFactory.b]
 */
public final class DatabaseProvider {

    /**
     * The entries are in a fixed order, from menuLinkDao at 0 to database at 8. Each getter reads
     * the index that matches its own property, so inserting or reordering entries in the static
     * block means updating those indices too.
     */
    static final kotlin.reflect.KProperty[] properties;
    /**
     * The sole instance, since the constructor is private. The DAO factories pass it to
     * databaseOf.
     */
    public static final DatabaseProvider instance;

    /**
     * Each delegate is made by kotlin's lazy in its default synchronized mode. Concurrent first
     * calls, such as one from the migration thread and one from the main thread, therefore still
     * run the factory only once.
     */
    private static final kotlin.Lazy menuLinkDaoDelegate;
    private static final kotlin.Lazy basicTypeConfDaoDelegate;
    private static final kotlin.Lazy zoneTypeConfDaoDelegate;
    private static final kotlin.Lazy validityTypeConfDaoDelegate;
    private static final kotlin.Lazy validityTimeBandDaoDelegate;
    private static final kotlin.Lazy ticketDaoDelegate;
    private static final kotlin.Lazy recentSearchDaoDelegate;
    private static final kotlin.Lazy favouriteStopDaoDelegate;
    /**
     * Every DAO factory reaches this delegate through databaseOf. Its factory builds the Room
     * database.
     */
    private static final kotlin.Lazy databaseDelegate;

    /**
     * Returns as soon as a non-daemon thread has started (start true, daemon false, no class
     * loader, no name, priority -1 meaning left unset). Callers cannot assume the migration has
     * finished when this method returns.
     */
    public final void migrateLegacyDatabase() {
        /**
         * Migrate the legacy database only if needed; the work runs
         * in LegacyDatabaseMigrator.
         */
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, LegacyDatabaseMigrator.instance);
    }

    private DatabaseProvider() {
    }

    /**
     * This getter is private, so other classes reach it through databaseOf. Its first call runs
     * DatabaseFactory and builds nx.db.
     */
    private final NxDatabase getDatabase() {
        kotlin.Lazy _db = databaseDelegate;
        kotlin.reflect.KProperty property = properties[8];
        return (NxDatabase) _db.getValue();
    }

    /**
     * Like every DAO getter here, it returns the same object on each call after the first, and
     * that first call may also build the database.
     */
    public final BasicTypeConfDao getBasicTypeConfDao() {
        kotlin.Lazy _db = basicTypeConfDaoDelegate;
        kotlin.reflect.KProperty property = properties[1];
        return (BasicTypeConfDao) _db.getValue();
    }

    public final FavouriteStopDao getFavouriteStopDao() {
        kotlin.Lazy _db = favouriteStopDaoDelegate;
        kotlin.reflect.KProperty property = properties[7];
        return (FavouriteStopDao) _db.getValue();
    }

    public final MenuLinkDao getMenuLinkDao() {
        kotlin.Lazy _db = menuLinkDaoDelegate;
        kotlin.reflect.KProperty property = properties[0];
        return (MenuLinkDao) _db.getValue();
    }

    public final RecentSearchDao getRecentSearchDao() {
        kotlin.Lazy _db = recentSearchDaoDelegate;
        kotlin.reflect.KProperty property = properties[6];
        return (RecentSearchDao) _db.getValue();
    }

    public final TicketDao getTicketDao() {
        kotlin.Lazy _db = ticketDaoDelegate;
        kotlin.reflect.KProperty property = properties[5];
        return (TicketDao) _db.getValue();
    }

    public final ValidityTimeBandDao getValidityTimeBandDao() {
        kotlin.Lazy _db = validityTimeBandDaoDelegate;
        kotlin.reflect.KProperty property = properties[4];
        return (ValidityTimeBandDao) _db.getValue();
    }

    public final ValidityTypeConfDao getValidityTypeConfDao() {
        kotlin.Lazy _db = validityTypeConfDaoDelegate;
        kotlin.reflect.KProperty property = properties[3];
        return (ValidityTypeConfDao) _db.getValue();
    }

    public final ZoneTypeConfDao getZoneTypeConfDao() {
        kotlin.Lazy _db = zoneTypeConfDaoDelegate;
        kotlin.reflect.KProperty property = properties[2];
        return (ZoneTypeConfDao) _db.getValue();
    }

    /**
     * A static bridge the DAO factories use to reach the private database getter. Each of them
     * passes DatabaseProvider.instance.
     */
    public static final NxDatabase databaseOf(DatabaseProvider provider) {
        return provider.getDatabase();
    }

    static {
        // Each reference pairs a property name with its getter signature for Kotlin reflection.
        // They are created in the same order as the properties array below.
        PropertyReference1Impl menuLinkDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "menuLinkDao", "getMenuLinkDao()Lcom/evvalio/tickets/data/database/dao/MenuLinkDao;");
        Reflection.property1(menuLinkDaoProperty);
        PropertyReference1Impl basicTypeConfDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "basicTypeConfDao", "getBasicTypeConfDao()Lcom/evvalio/tickets/data/database/dao/BasicTypeDao;");
        Reflection.property1(basicTypeConfDaoProperty);
        PropertyReference1Impl zoneTypeConfDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "zoneTypeConfDao", "getZoneTypeConfDao()Lcom/evvalio/tickets/data/database/dao/ZoneTypeDao;");
        Reflection.property1(zoneTypeConfDaoProperty);
        PropertyReference1Impl validityTypeConfDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "validityTypeConfDao", "getValidityTypeConfDao()Lcom/evvalio/tickets/data/database/dao/ValidityTypeDao;");
        Reflection.property1(validityTypeConfDaoProperty);
        PropertyReference1Impl validityTimeBandDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "validityTimeBandDao", "getValidityTimeBandDao()Lcom/evvalio/tickets/data/database/dao/ValidityTimeBandDao;");
        Reflection.property1(validityTimeBandDaoProperty);
        PropertyReference1Impl ticketDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "ticketDao", "getTicketDao()Lcom/evvalio/tickets/data/database/dao/TicketDao;");
        Reflection.property1(ticketDaoProperty);
        PropertyReference1Impl recentSearchDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "recentSearchDao", "getRecentSearchDao()Lcom/evvalio/tickets/data/database/dao/RecentSearchDao;");
        Reflection.property1(recentSearchDaoProperty);
        PropertyReference1Impl favouriteStopDaoProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "favouriteStopDao", "getFavouriteStopDao()Lcom/evvalio/tickets/data/database/dao/FavouriteStopDao;");
        Reflection.property1(favouriteStopDaoProperty);
        PropertyReference1Impl databaseProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(DatabaseProvider.class), "database", "getDatabase()Lcom/evvalio/tickets/data/database/NxDatabase;");
        Reflection.property1(databaseProperty);
        // This order defines the indices that the getters read.
        properties = new kotlin.reflect.KProperty[]{menuLinkDaoProperty, basicTypeConfDaoProperty, zoneTypeConfDaoProperty, validityTypeConfDaoProperty, validityTimeBandDaoProperty, ticketDaoProperty, recentSearchDaoProperty, favouriteStopDaoProperty, databaseProperty};
        // The instance is set before the delegates exist. No getter runs inside this block, so
        // nothing reads a delegate before it is assigned.
        instance = new DatabaseProvider();

        // Delegates for the database and each of its DAOs
        menuLinkDaoDelegate = kotlin.LazyKt.lazy(MenuLinkDaoFactory.instance);
        basicTypeConfDaoDelegate = kotlin.LazyKt.lazy(BasicTypeDaoFactory.instance);
        zoneTypeConfDaoDelegate = kotlin.LazyKt.lazy(ZoneTypeDaoFactory.instance);
        validityTypeConfDaoDelegate = kotlin.LazyKt.lazy(ValidityTypeDaoFactory.instance);
        validityTimeBandDaoDelegate = kotlin.LazyKt.lazy(ValidityTimeBandDaoFactory.instance);
        ticketDaoDelegate = kotlin.LazyKt.lazy(TicketDaoFactory.instance);
        recentSearchDaoDelegate = kotlin.LazyKt.lazy(RecentSearchDaoFactory.instance);
        favouriteStopDaoDelegate = kotlin.LazyKt.lazy(FavouriteStopDaoFactory.instance);
        // Assigned last. This works because the lazies only store their factories and none of them
        // runs during this block.
        databaseDelegate = kotlin.LazyKt.lazy(DatabaseFactory.instance);
    }
}
