/*
 * Logs the Boolean result of CookieManager.removeAllCookies; the login screen passes this single
 * shared instance when it clears cookies.
 */
package com.evvalio.tickets.ui.account.login;

import android.webkit.ValueCallback;

final class RemoveAllCookiesCallback<T> implements ValueCallback<Boolean> {
    public static final RemoveAllCookiesCallback INSTANCE = new RemoveAllCookiesCallback<>();

    @Override
    public final void onReceiveValue(Boolean value) {
        timber.log.Timber.d("removeAllCookies: " + value);
    }
}
