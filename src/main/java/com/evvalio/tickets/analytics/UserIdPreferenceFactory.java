/*
 * Creates the string preference for the key "user_id.string" on the shared reactive store.
 * Renaming this key would leave any value saved under the old key unread. PreferencesProvider
 * caches the result.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class UserIdPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<String>> implements kotlin.jvm.functions.Function0<Preference<String>> {
    public static final UserIdPreferenceFactory instance = new UserIdPreferenceFactory();

    UserIdPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getString("user_id.string");
    }
}
