/*
 * Builds the app's Room database file "nx.db" against the application context and registers
 * RecentSearchTrigger, so that its onCreate hook runs when Room first creates the file.
 * DatabaseProvider lazily caches the single result.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.NxDatabase;

final class DatabaseFactory extends kotlin.jvm.internal.Lambda<NxDatabase> implements kotlin.jvm.functions.Function0<NxDatabase> {
    public static final DatabaseFactory instance = new DatabaseFactory();

    DatabaseFactory() {
        super(0);
    }

    @Override
    public final NxDatabase invoke() {
        androidx.room.RoomDatabase.Builder<NxDatabase> builder = androidx.room.Room.databaseBuilder(AppHolder.INSTANCE.getApplication(), NxDatabase.class, "nx.db");
        builder.addCallback(new RecentSearchTrigger());
        return (NxDatabase) builder.build();
    }
}
