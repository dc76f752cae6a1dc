/*
 * Returns one fixed coordinate pair, the same LatLong object created once and returned on every
 * call.
 */
package com.evvalio.tickets.util;

import com.evvalio.tickets.data.model.LatLong;

public final class DefaultLocation {
    private static final LatLong defaultLocation = new LatLong(52.4862, -1.8904);

    public static final LatLong getDefaultLocation() {
        return defaultLocation;
    }
}
