/*
 * Creates the boolean preference for the key "first_use.boolean" with a default of true. A fresh
 * install, with nothing stored under the key, therefore reads as first use until something writes
 * false.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class FirstUsePreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<Boolean>> implements kotlin.jvm.functions.Function0<Preference<Boolean>> {
    public static final FirstUsePreferenceFactory instance = new FirstUsePreferenceFactory();

    FirstUsePreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<Boolean> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getBoolean("first_use.boolean", true);
    }
}
