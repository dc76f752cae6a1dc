/*
 * Wraps the auth SharedPreferences in an RxSharedPreferences for AuthTokenStore. It gets the file
 * through AuthTokenStore.accessPrefs, which opens the file first if that has not happened yet.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class RxPrefsProvider extends Lambda<RxSharedPreferences> implements Function0<RxSharedPreferences> {
    public static final RxPrefsProvider INSTANCE = new RxPrefsProvider();

    RxPrefsProvider() {
        super(0);
    }

    @Override
    public final RxSharedPreferences invoke() {
        return RxSharedPreferences.create(AuthTokenStore.accessPrefs(AuthTokenStore.INSTANCE));
    }
}
