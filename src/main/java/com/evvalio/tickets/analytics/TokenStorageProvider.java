package com.evvalio.tickets.analytics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TokenStorageProvider extends Lambda<f.a.a.b<f.a.a.d.a, f.a.a.f.b, f.a.a.e.b>>
        implements Function0<f.a.a.b<f.a.a.d.a, f.a.a.f.b, f.a.a.e.b>> {
    public static final TokenStorageProvider INSTANCE = new TokenStorageProvider();

    TokenStorageProvider() {
        super(0);
    }

    @Override
    public final f.a.a.b<f.a.a.d.a, f.a.a.f.b, f.a.a.e.b> invoke() {
        // Each call builds new instances, and both storage objects receive the application from
        // AppHolder.
        return new f.a.a.b<>(new f.a.a.d.a(AppHolder.INSTANCE.getApplication(), "errdfsesadfsa6d01", null, null, null, null, null, 124, null),
                new f.a.a.f.b(AppHolder.INSTANCE.getApplication(), "tokens_new.prefdasf01"), new f.a.a.e.b());
    }
}
