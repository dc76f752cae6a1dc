package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under email.string in the default preferences file, reached via rxSharedPrefsOf.
 */
final class EmailPreferenceFactory extends l.z.d.i_2<e_2<String>> implements l.z.c.a<e_2<String>> {
    public static final EmailPreferenceFactory instance = new EmailPreferenceFactory();

    EmailPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<String> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).c("email.string");
    }
}
