/*
 * Returns the FavouriteStopDao of the database that DatabaseProvider caches.
 * LegacyDatabaseMigrator also reaches this DAO, so its first use may come from that background
 * thread and build the database there.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.FavouriteStopDao;

final class FavouriteStopDaoFactory extends kotlin.jvm.internal.Lambda<FavouriteStopDao> implements kotlin.jvm.functions.Function0<FavouriteStopDao> {
    public static final FavouriteStopDaoFactory instance = new FavouriteStopDaoFactory();

    FavouriteStopDaoFactory() {
        super(0);
    }

    @Override
    public final FavouriteStopDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).favouriteStopDao();
    }
}
