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

import l.z.d.k_2;
import l.z.d.m_2;

/**
 * Provides static access to all the various database resources used by the app.
 * If additional resources are created, make sure to create relevant factories
 * or use [DatabaseProvider.databaseOf] for access to the initialised [NxDatabase]
 *
 * @see [DatabaseFactory.b]
 */
public final class DatabaseProvider {

    /**
     * Slots follow the static block's order: 0 menu link, 1 basic type, 2 zone type, 3 validity
     * type, 4 validity time band, 5 ticket, 6 recent search, 7 favourite stop, 8 database. Each
     * getter reads a fixed slot, so add new entries at the end, or every index after the insert
     * shifts.
     */
    static final l.c0.g_2[] properties;
    public static final DatabaseProvider instance;

    /**
     * Each DAO delegate's factory reaches the database through databaseOf. Every DAO therefore
     * comes from the value of databaseDelegate, not from its own database.
     */
    private static final l.f_2 menuLinkDaoDelegate;
    private static final l.f_2 basicTypeConfDaoDelegate;
    private static final l.f_2 zoneTypeConfDaoDelegate;
    private static final l.f_2 validityTypeConfDaoDelegate;
    private static final l.f_2 validityTimeBandDaoDelegate;
    private static final l.f_2 ticketDaoDelegate;
    private static final l.f_2 recentSearchDaoDelegate;
    private static final l.f_2 favouriteStopDaoDelegate;
    private static final l.f_2 databaseDelegate;

    /**
     * LegacyDatabaseMigrator.migrate does nothing when nx_tickets.db is absent. A repeat run after
     * a finished migration costs only that file check.
     */
    public final void migrateLegacyDatabase() {
        /**
         * Migrate the legacy database only if needed; the work runs
         * in LegacyDatabaseMigrator.
         */
        l.v.a.a(false, false, null, null, 0, LegacyDatabaseMigrator.instance, 31, null);
    }

    private DatabaseProvider() {
    }

    /**
     * Private: the DAO factories reach the database only through the static databaseOf.
     */
    private final NxDatabase getDatabase() {
        l.f_2 _db = databaseDelegate;
        l.c0.g_2 property = properties[8];
        return (NxDatabase) _db.getValue();
    }

    public final BasicTypeConfDao getBasicTypeConfDao() {
        l.f_2 _db = basicTypeConfDaoDelegate;
        l.c0.g_2 property = properties[1];
        return (BasicTypeConfDao) _db.getValue();
    }

    public final FavouriteStopDao getFavouriteStopDao() {
        l.f_2 _db = favouriteStopDaoDelegate;
        l.c0.g_2 property = properties[7];
        return (FavouriteStopDao) _db.getValue();
    }

    public final MenuLinkDao getMenuLinkDao() {
        l.f_2 _db = menuLinkDaoDelegate;
        l.c0.g_2 property = properties[0];
        return (MenuLinkDao) _db.getValue();
    }

    public final RecentSearchDao getRecentSearchDao() {
        l.f_2 _db = recentSearchDaoDelegate;
        l.c0.g_2 property = properties[6];
        return (RecentSearchDao) _db.getValue();
    }

    public final TicketDao getTicketDao() {
        l.f_2 _db = ticketDaoDelegate;
        l.c0.g_2 property = properties[5];
        return (TicketDao) _db.getValue();
    }

    public final ValidityTimeBandDao getValidityTimeBandDao() {
        l.f_2 _db = validityTimeBandDaoDelegate;
        l.c0.g_2 property = properties[4];
        return (ValidityTimeBandDao) _db.getValue();
    }

    public final ValidityTypeConfDao getValidityTypeConfDao() {
        l.f_2 _db = validityTypeConfDaoDelegate;
        l.c0.g_2 property = properties[3];
        return (ValidityTypeConfDao) _db.getValue();
    }

    public final ZoneTypeConfDao getZoneTypeConfDao() {
        l.f_2 _db = zoneTypeConfDaoDelegate;
        l.c0.g_2 property = properties[2];
        return (ZoneTypeConfDao) _db.getValue();
    }

    /**
     * Static bridge for the factories, which live outside this class. Passing null throws
     * NullPointerException.
     */
    public static final NxDatabase databaseOf(DatabaseProvider provider) {
        return provider.getDatabase();
    }

    static {
        // Built in the same order as the properties array assembled below. Keep the two in step
        // with the getters' slot numbers.
        k_2 menuLinkDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "menuLinkDao", "getMenuLinkDao()Lcom/evvalio/tickets/data/database/dao/MenuLinkDao;");
        m_2.a(menuLinkDaoProperty);
        k_2 basicTypeConfDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "basicTypeConfDao", "getBasicTypeConfDao()Lcom/evvalio/tickets/data/database/dao/BasicTypeDao;");
        m_2.a(basicTypeConfDaoProperty);
        k_2 zoneTypeConfDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "zoneTypeConfDao", "getZoneTypeConfDao()Lcom/evvalio/tickets/data/database/dao/ZoneTypeDao;");
        m_2.a(zoneTypeConfDaoProperty);
        k_2 validityTypeConfDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "validityTypeConfDao", "getValidityTypeConfDao()Lcom/evvalio/tickets/data/database/dao/ValidityTypeDao;");
        m_2.a(validityTypeConfDaoProperty);
        k_2 validityTimeBandDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "validityTimeBandDao", "getValidityTimeBandDao()Lcom/evvalio/tickets/data/database/dao/ValidityTimeBandDao;");
        m_2.a(validityTimeBandDaoProperty);
        k_2 ticketDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "ticketDao", "getTicketDao()Lcom/evvalio/tickets/data/database/dao/TicketDao;");
        m_2.a(ticketDaoProperty);
        k_2 recentSearchDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "recentSearchDao", "getRecentSearchDao()Lcom/evvalio/tickets/data/database/dao/RecentSearchDao;");
        m_2.a(recentSearchDaoProperty);
        k_2 favouriteStopDaoProperty = new k_2(m_2.a(DatabaseProvider.class), "favouriteStopDao", "getFavouriteStopDao()Lcom/evvalio/tickets/data/database/dao/FavouriteStopDao;");
        m_2.a(favouriteStopDaoProperty);
        k_2 databaseProperty = new k_2(m_2.a(DatabaseProvider.class), "database", "getDatabase()Lcom/evvalio/tickets/data/database/NxDatabase;");
        m_2.a(databaseProperty);
        properties = new l.c0.g_2[]{menuLinkDaoProperty, basicTypeConfDaoProperty, zoneTypeConfDaoProperty, validityTypeConfDaoProperty, validityTimeBandDaoProperty, ticketDaoProperty, recentSearchDaoProperty, favouriteStopDaoProperty, databaseProperty};
        // instance must be set before the delegates, because every factory's b() dereferences
        // DatabaseProvider.instance.
        instance = new DatabaseProvider();

        // Delegates for the database and each of its DAOs
        menuLinkDaoDelegate = l.g_2.a(MenuLinkDaoFactory.instance);
        basicTypeConfDaoDelegate = l.g_2.a(BasicTypeDaoFactory.instance);
        zoneTypeConfDaoDelegate = l.g_2.a(ZoneTypeDaoFactory.instance);
        validityTypeConfDaoDelegate = l.g_2.a(ValidityTypeDaoFactory.instance);
        validityTimeBandDaoDelegate = l.g_2.a(ValidityTimeBandDaoFactory.instance);
        ticketDaoDelegate = l.g_2.a(TicketDaoFactory.instance);
        recentSearchDaoDelegate = l.g_2.a(RecentSearchDaoFactory.instance);
        favouriteStopDaoDelegate = l.g_2.a(FavouriteStopDaoFactory.instance);
        databaseDelegate = l.g_2.a(DatabaseFactory.instance);
    }
}
