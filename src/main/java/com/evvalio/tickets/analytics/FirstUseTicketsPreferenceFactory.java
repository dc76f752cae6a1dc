/*
 * Creates the boolean preference for the key "first_use_tickets.boolean" with a default of true.
 * It is separate from the "first_use.boolean" key, so the two flags can be cleared independently
 * of each other.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class FirstUseTicketsPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<Boolean>> implements kotlin.jvm.functions.Function0<Preference<Boolean>> {
    public static final FirstUseTicketsPreferenceFactory instance = new FirstUseTicketsPreferenceFactory();

    FirstUseTicketsPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<Boolean> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getBoolean("first_use_tickets.boolean", true);
    }
}
