package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under user_id.string. Renaming the key leaves values saved under the old name unread.
 */
final class UserIdPreferenceFactory extends l.z.d.i_2<e_2<String>> implements l.z.c.a<e_2<String>> {
    public static final UserIdPreferenceFactory instance = new UserIdPreferenceFactory();

    UserIdPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<String> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).c("user_id.string");
    }
}
