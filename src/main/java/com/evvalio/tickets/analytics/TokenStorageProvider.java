/*
 * Constructs a Vault from three parts: a CertCrypto and a SharedPreferencesPersistence, both bound
 * to the application context, and a DefaultKeyCrypto. AuthTokenStore hands this provider to
 * LazyKt.lazy during class loading.
 */
package com.evvalio.tickets.analytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TokenStorageProvider extends Lambda<app.logging.Vault<app.keystore.CertCrypto, app.persistence.SharedPreferencesPersistence, app.keycrypto.DefaultKeyCrypto>>
        implements Function0<app.logging.Vault<app.keystore.CertCrypto, app.persistence.SharedPreferencesPersistence, app.keycrypto.DefaultKeyCrypto>> {
    public static final TokenStorageProvider INSTANCE = new TokenStorageProvider();

    TokenStorageProvider() {
        super(0);
    }

    @Override
    public final app.logging.Vault<app.keystore.CertCrypto, app.persistence.SharedPreferencesPersistence, app.keycrypto.DefaultKeyCrypto> invoke() {
        // Each call builds a fresh Vault with fresh collaborators, and all of them take the
        // application from AppHolder.
        return new app.logging.Vault<>(new app.keystore.CertCrypto(AppHolder.INSTANCE.getApplication(), "errdfsesadfsa6d01"),
                new app.persistence.SharedPreferencesPersistence(AppHolder.INSTANCE.getApplication(), "tokens_new.prefdasf01"), new app.keycrypto.DefaultKeyCrypto());
    }
}
