package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under first_use_tickets.boolean with default true, so it reads true until written.
 */
final class FirstUseTicketsPreferenceFactory extends l.z.d.i_2<e_2<Boolean>> implements l.z.c.a<e_2<Boolean>> {
    public static final FirstUseTicketsPreferenceFactory instance = new FirstUseTicketsPreferenceFactory();

    FirstUseTicketsPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<Boolean> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).a("first_use_tickets.boolean", true);
    }
}
