/*
 * Creates the string preference for the key "email.string" from the shared reactive store.
 * Changing this key would leave any address saved under the old one unread. PreferencesProvider
 * caches the result.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class EmailPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<String>> implements kotlin.jvm.functions.Function0<Preference<String>> {
    public static final EmailPreferenceFactory instance = new EmailPreferenceFactory();

    EmailPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getString("email.string");
    }
}
