package com.evvalio.tickets.analytics;

import g.c.a.a.e_2;

/**
 * Stored under show_route_warning.boolean with default true, so it reads true until written false.
 */
final class ShowRouteWarningPreferenceFactory extends l.z.d.i_2<e_2<Boolean>> implements l.z.c.a<e_2<Boolean>> {
    public static final ShowRouteWarningPreferenceFactory instance = new ShowRouteWarningPreferenceFactory();

    ShowRouteWarningPreferenceFactory() {
        super(0);
    }

    @Override
    public final e_2<Boolean> b() {
        return PreferencesProvider.instance.rxSharedPrefsOf(PreferencesProvider.instance).a("show_route_warning.boolean", true);
    }
}
