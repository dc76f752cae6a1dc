/*
 * Creates the string preference for the key "user_name.string". The key's spelling differs from
 * the property name username, and changing it would leave values saved under the old key unread.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class UsernamePreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<String>> implements kotlin.jvm.functions.Function0<Preference<String>> {
    public static final UsernamePreferenceFactory instance = new UsernamePreferenceFactory();

    UsernamePreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getString("user_name.string");
    }
}
