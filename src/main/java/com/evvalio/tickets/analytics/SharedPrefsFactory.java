/*
 * Opens the application's default SharedPreferences through PreferenceManager. This is the bottom
 * of the preference chain, so every key that PreferencesProvider exposes lives in that one default
 * store.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

final class SharedPrefsFactory extends kotlin.jvm.internal.Lambda<SharedPreferences> implements kotlin.jvm.functions.Function0<SharedPreferences> {
    public static final SharedPrefsFactory instance = new SharedPrefsFactory();

    SharedPrefsFactory() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(AppHolder.INSTANCE.getApplication());
    }
}
