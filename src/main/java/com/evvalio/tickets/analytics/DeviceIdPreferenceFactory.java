package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under device_id.string. Renaming the key leaves values saved under the old name unread.
 */
final class DeviceIdPreferenceFactory extends l.z.d.i_2<e_2<String>> implements l.z.c.a<e_2<String>> {
    public static final DeviceIdPreferenceFactory instance = new DeviceIdPreferenceFactory();

    DeviceIdPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<String> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).c("device_id.string");
    }
}
