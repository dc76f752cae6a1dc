package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under user_name.string, a separate key from the user_id.string used for the user id.
 */
final class UsernamePreferenceFactory extends l.z.d.i_2<e_2<String>> implements l.z.c.a<e_2<String>> {
    public static final UsernamePreferenceFactory instance = new UsernamePreferenceFactory();

    UsernamePreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<String> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).c("user_name.string");
    }
}
