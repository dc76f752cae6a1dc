package com.evvalio.tickets.analytics;

/**
 * Database callback that adds a trigger trimming recent_search to the newest rows after each insert.
 */
public final class RecentSearchTrigger extends androidx.room.RoomDatabase.Callback {
    RecentSearchTrigger() {
    }

    @Override
    public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase db) {
        super.onCreate(db);
        // LIMIT 20 -1 evaluates to 19. After each insert only the 19 rows with the newest
        // timestamps remain.
        db.execSQL("CREATE TRIGGER trim_recent_search\nAFTER INSERT\nON recent_search\nBEGIN\n    DELETE FROM recent_search WHERE id NOT IN (SELECT id from recent_search ORDER BY timestamp DESC LIMIT 20 -1 );\nEND");
    }
}
