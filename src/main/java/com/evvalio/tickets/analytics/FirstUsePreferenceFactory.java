package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under first_use.boolean with default true, so a fresh install reads true until written.
 */
final class FirstUsePreferenceFactory extends l.z.d.i_2<e_2<Boolean>> implements l.z.c.a<e_2<Boolean>> {
    public static final FirstUsePreferenceFactory instance = new FirstUsePreferenceFactory();

    FirstUsePreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<Boolean> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).a("first_use.boolean", true);
    }
}
