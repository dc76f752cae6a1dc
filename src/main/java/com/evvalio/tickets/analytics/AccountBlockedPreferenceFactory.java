package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under acc_blocked.boolean. Unlike the first-use flags, this call passes no explicit
 * default.
 */
final class AccountBlockedPreferenceFactory extends l.z.d.i_2<e_2<Boolean>> implements l.z.c.a<e_2<Boolean>> {
    public static final AccountBlockedPreferenceFactory instance = new AccountBlockedPreferenceFactory();

    AccountBlockedPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<Boolean> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).a("acc_blocked.boolean");
    }
}
