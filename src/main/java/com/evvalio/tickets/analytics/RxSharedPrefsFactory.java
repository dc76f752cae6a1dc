package com.evvalio.tickets.analytics;

import g.c.a.a.g_2;

/**
 * Wraps the SharedPreferences from sharedPrefsOf, so both views share one file.
 */
final class RxSharedPrefsFactory extends l.z.d.i_2<g_2> implements l.z.c.a<g_2> {
    public static final RxSharedPrefsFactory instance = new RxSharedPrefsFactory();

    RxSharedPrefsFactory() {
        super(0);
    }

    @Override
    public final g_2 b() {
        return g_2.a(PreferencesProvider.instance.sharedPrefsOf(PreferencesProvider.instance));
    }
}
