package com.evvalio.tickets.data.api;

import com.f2prateek.rx.preferences2.Preference;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Adds the device id to every request and, when a token preference is given and holds a token,
 * an "Authorization: Bearer" header. The token is read per request, so a refreshed token is used
 * from the next request on.
 */
public final class HeaderInterceptor implements Interceptor {

    public static final String DEVICE_ID_HEADER = "X-Device-Id";
    public static final String AUTHORIZATION_HEADER = "Authorization";

    private final Preference<String> deviceIdPref;
    private final Preference<String> tokenPref;

    /** tokenPref may be null: the no-auth client sends the device id only. */
    public HeaderInterceptor(Preference<String> deviceIdPref, Preference<String> tokenPref) {
        this.deviceIdPref = deviceIdPref;
        this.tokenPref = tokenPref;
    }

    /** Default-argument form (bit 2 of mask: no token preference), as the no-auth provider calls it. */
    public HeaderInterceptor(Preference<String> deviceIdPref, Preference<String> tokenPref, int mask,
                             DefaultConstructorMarker marker) {
        this(deviceIdPref, (mask & 2) != 0 ? null : tokenPref);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder request = chain.request().newBuilder();
        String deviceId = deviceIdPref.get();
        if (deviceId != null && !deviceId.isEmpty()) {
            request.header(DEVICE_ID_HEADER, deviceId);
        }
        String token = tokenPref == null ? null : tokenPref.get();
        if (token != null && !token.isEmpty()) {
            request.header(AUTHORIZATION_HEADER, "Bearer " + token);
        }
        return chain.proceed(request.build());
    }
}
