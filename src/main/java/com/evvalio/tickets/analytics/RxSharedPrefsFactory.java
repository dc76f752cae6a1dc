/*
 * Wraps the default SharedPreferences from PreferencesProvider in an RxSharedPreferences. Every
 * preference factory reads through this one wrapper, and its first call also creates the
 * underlying SharedPreferences.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.RxSharedPreferences;

final class RxSharedPrefsFactory extends kotlin.jvm.internal.Lambda<RxSharedPreferences> implements kotlin.jvm.functions.Function0<RxSharedPreferences> {
    public static final RxSharedPrefsFactory instance = new RxSharedPrefsFactory();

    RxSharedPrefsFactory() {
        super(0);
    }

    @Override
    public final RxSharedPreferences invoke() {
        return RxSharedPreferences.create(PreferencesProvider.instance.sharedPrefsOf(PreferencesProvider.instance));
    }
}
