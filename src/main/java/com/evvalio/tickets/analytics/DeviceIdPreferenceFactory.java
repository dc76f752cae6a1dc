/*
 * Creates the string preference for the key "device_id.string" on the shared reactive store.
 * Renaming the key would leave any identifier saved under the old key unread.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class DeviceIdPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<String>> implements kotlin.jvm.functions.Function0<Preference<String>> {
    public static final DeviceIdPreferenceFactory instance = new DeviceIdPreferenceFactory();

    DeviceIdPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getString("device_id.string");
    }
}
