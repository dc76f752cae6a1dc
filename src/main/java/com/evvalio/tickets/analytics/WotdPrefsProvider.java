/*
 * Opens the wotd.prefs SharedPreferences file from the application held by AppHolder; WotdPrefs
 * caches the result and wraps it for the Rx preferences.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WotdPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final WotdPrefsProvider INSTANCE = new WotdPrefsProvider();

    WotdPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Mode 0 is Context.MODE_PRIVATE, so the file is private to this app.
        return AppHolder.INSTANCE.getApplication().getSharedPreferences("wotd.prefs", 0);
    }
}
