/*
 * Creates the long preference for the key "last_sync.long" with no explicit default. Until a sync
 * time is stored, reads fall back to the library's long default instead of a recorded value.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class LastSyncPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<Long>> implements kotlin.jvm.functions.Function0<Preference<Long>> {
    public static final LastSyncPreferenceFactory instance = new LastSyncPreferenceFactory();

    LastSyncPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<Long> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getLong("last_sync.long");
    }
}
