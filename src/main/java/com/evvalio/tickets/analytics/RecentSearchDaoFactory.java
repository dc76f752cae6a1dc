package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.RecentSearchDao;

/**
 * Supplies recentSearchDaoDelegate. Rows inserted through it are trimmed by the
 * RecentSearchTrigger trigger.
 */
final class RecentSearchDaoFactory extends l.z.d.i_2<RecentSearchDao> implements l.z.c.a<RecentSearchDao> {
    public static final RecentSearchDaoFactory instance = new RecentSearchDaoFactory();

    RecentSearchDaoFactory() {
        super(0);
    }

    @Override
    public final RecentSearchDao b() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).recentSearchDao();
    }
}
