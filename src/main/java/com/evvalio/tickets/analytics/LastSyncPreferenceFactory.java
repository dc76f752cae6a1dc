package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under last_sync.long. The key's suffix must stay in step with the long type read here.
 */
final class LastSyncPreferenceFactory extends l.z.d.i_2<e_2<Long>> implements l.z.c.a<e_2<Long>> {
    public static final LastSyncPreferenceFactory instance = new LastSyncPreferenceFactory();

    LastSyncPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<Long> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).b("last_sync.long");
    }
}
