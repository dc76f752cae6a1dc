/*
 * Logs the Boolean result of CookieManager.removeSessionCookies; the login screen passes this
 * single shared instance when it clears cookies.
 */
package com.evvalio.tickets.ui.account.login;

import android.webkit.ValueCallback;

final class RemoveSessionCookiesCallback<T> implements ValueCallback<Boolean> {
    public static final RemoveSessionCookiesCallback INSTANCE = new RemoveSessionCookiesCallback<>();

    @Override
    public final void onReceiveValue(Boolean value) {
        timber.log.Timber.d("removeSessionCookies: " + value);
    }
}
