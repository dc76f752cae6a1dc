/*
 * Builds the boolean preference stored under the key "acc_blocked.boolean" from
 * PreferencesProvider's shared reactive store, with no explicit default. PreferencesProvider's
 * lazy delegate calls this singleton and caches what it returns.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class AccountBlockedPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<Boolean>> implements kotlin.jvm.functions.Function0<Preference<Boolean>> {
    public static final AccountBlockedPreferenceFactory instance = new AccountBlockedPreferenceFactory();

    AccountBlockedPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<Boolean> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getBoolean("acc_blocked.boolean");
    }
}
