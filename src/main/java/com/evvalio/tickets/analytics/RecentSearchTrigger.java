package com.evvalio.tickets.analytics;

/**
 * Database callback that adds a trigger trimming recent_search to the newest rows after each insert.
 */
public final class RecentSearchTrigger extends androidx.room.i_2.b {
    RecentSearchTrigger() {
    }

    @Override
    public void a(e.q.a.b db) {
        super.a(db);
        // LIMIT 20 -1 evaluates to 19. After each insert only the 19 rows with the newest
        // timestamps remain.
        db.b("CREATE TRIGGER\nAFTER INSERT\nON recent_search\nBEGIN\n    DELETE FROM recent_search WHERE id NOT IN (SELECT id from recent_search ORDER BY timestamp DESC LIMIT 20 -1 );\nEND");
    }
}
