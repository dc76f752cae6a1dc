package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

/**
 * The application's default preferences. AppHolder must already hold the application when this
 * runs.
 */
final class SharedPrefsFactory extends l.z.d.i_2<SharedPreferences> implements l.z.c.a<SharedPreferences> {
    public static final SharedPrefsFactory instance = new SharedPrefsFactory();

    SharedPrefsFactory() {
        super(0);
    }

    @Override
    public final SharedPreferences b() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(AppHolder.Companion.getApplication());
    }
}
