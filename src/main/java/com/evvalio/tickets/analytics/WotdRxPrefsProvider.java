/*
 * Wraps the wotd.prefs file in an RxSharedPreferences. It gets the file through
 * WotdPrefs.peekPrefs, so the plain-file delegate is forced first if it has not run yet.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WotdRxPrefsProvider extends Lambda<RxSharedPreferences> implements Function0<RxSharedPreferences> {
    public static final WotdRxPrefsProvider INSTANCE = new WotdRxPrefsProvider();

    WotdRxPrefsProvider() {
        super(0);
    }

    @Override
    public final RxSharedPreferences invoke() {
        return RxSharedPreferences.create(WotdPrefs.peekPrefs(WotdPrefs.INSTANCE));
    }
}
