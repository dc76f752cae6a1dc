package com.evvalio.tickets.util;

/**
 * Ensures that play services are available, asking the activity to make them available if not
 */
public final class PlayServicesChecker {
    public static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

    private PlayServicesChecker() {
    }

    public final void ensureAvailable(androidx.fragment.app.c activity) {
        // Any non-zero result from c() leads to a() on the same activity. Zero does nothing.
        if (com.google.android.gms.common.c.a().c(activity) != 0) {
            com.google.android.gms.common.c.a().a(activity);
        }
    }
}
