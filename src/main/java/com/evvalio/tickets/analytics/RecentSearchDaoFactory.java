/*
 * Returns the RecentSearchDao from DatabaseProvider's database. The rows this DAO sees are pruned
 * by the trigger that RecentSearchTrigger installs when Room creates the database.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.RecentSearchDao;

final class RecentSearchDaoFactory extends kotlin.jvm.internal.Lambda<RecentSearchDao> implements kotlin.jvm.functions.Function0<RecentSearchDao> {
    public static final RecentSearchDaoFactory instance = new RecentSearchDaoFactory();

    RecentSearchDaoFactory() {
        super(0);
    }

    @Override
    public final RecentSearchDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).recentSearchDao();
    }
}
