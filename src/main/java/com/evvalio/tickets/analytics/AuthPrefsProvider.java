/*
 * Supplies on demand the SharedPreferences file that AuthTokenStore uses for tokens; the lazy
 * delegate in AuthTokenStore calls it once and caches the file.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class AuthPrefsProvider extends Lambda<SharedPreferences> implements Function0<SharedPreferences> {
    public static final AuthPrefsProvider INSTANCE = new AuthPrefsProvider();

    AuthPrefsProvider() {
        super(0);
    }

    @Override
    public final SharedPreferences invoke() {
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file.
        return AppHolder.INSTANCE.getApplication().getSharedPreferences("asddasdsa", 0);
    }
}
