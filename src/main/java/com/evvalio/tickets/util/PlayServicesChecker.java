package com.evvalio.tickets.util;

/**
 * Ensures that play services are available, asking the activity to make them available if not
 */
public final class PlayServicesChecker {
    public static final PlayServicesChecker INSTANCE = new PlayServicesChecker();

    private PlayServicesChecker() {
    }

    public final void ensureAvailable(androidx.fragment.app.FragmentActivity activity) {
        // Any non-zero availability result asks the same activity to make them available. Zero does nothing.
        if (com.google.android.gms.common.GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity) != 0) {
            com.google.android.gms.common.GoogleApiAvailability.getInstance().makeGooglePlayServicesAvailable(activity);
        }
    }
}
