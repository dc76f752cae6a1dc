/*
 * Copies favourite stops from the legacy file "nx_tickets.db", when that file exists, into the
 * Room FavouriteStopDao and then deletes the legacy database.
 * DatabaseProvider.migrateLegacyDatabase runs this singleton on a new thread, and invoke returns
 * Unit because Function0 must yield a value.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.FavouriteStopDatabase;

import kotlin.Unit;

final class LegacyDatabaseMigrator extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
    public static final LegacyDatabaseMigrator instance = new LegacyDatabaseMigrator();

    LegacyDatabaseMigrator() {
        super(0);
    }

    @Override
    public final Unit invoke() {
        migrate();
        return Unit.INSTANCE;
    }

    public final void migrate() {
        if (FavouriteStopDatabase.DatabaseFiles.databaseExists(AppHolder.INSTANCE.getApplication(), "nx_tickets.db")) {
            FavouriteStopDatabase favouriteDb = new FavouriteStopDatabase(AppHolder.INSTANCE.getApplication());
            // Moves the favourite stops of the legacy database into the new one
            favouriteDb.open("nx_tickets.db", 3);
            favouriteDb.loadFavouriteStops(DatabaseProvider.instance.getFavouriteStopDao());
            // Deleting only after loading means an exception thrown while loading skips this step
            // and leaves the legacy file in place.
            favouriteDb.deleteDatabase();
        }
    }
}
