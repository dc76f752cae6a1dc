/*
 * Creates the boolean preference for the key "show_route_warning.boolean" with a default of true.
 * The warning flag therefore reads as on until something stores false under that key.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

final class ShowRouteWarningPreferenceFactory extends kotlin.jvm.internal.Lambda<Preference<Boolean>> implements kotlin.jvm.functions.Function0<Preference<Boolean>> {
    public static final ShowRouteWarningPreferenceFactory instance = new ShowRouteWarningPreferenceFactory();

    ShowRouteWarningPreferenceFactory() {
        super(0);
    }

    @Override
    public final Preference<Boolean> invoke() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).getBoolean("show_route_warning.boolean", true);
    }
}
