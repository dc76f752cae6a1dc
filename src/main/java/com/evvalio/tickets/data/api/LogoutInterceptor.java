package com.evvalio.tickets.data.api;

import android.app.Application;

import com.evvalio.tickets.repository.Refreshable;
import com.f2prateek.rx.preferences2.Preference;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * On an HTTP 401 to a request sent with a token, asks the Refreshable for a new token and sends the
 * request again with it. If no new token comes, the session is signed out locally (token, username
 * and user id cleared) and the 401 goes back to the caller.
 */
public final class LogoutInterceptor implements Interceptor {

    /** How long to wait for a refresh that finishes on another thread. */
    static final long REFRESH_WAIT_MS = 3000L;
    private static final long POLL_MS = 20L;

    /** The wiring hands the application in; nothing here needs it yet. */
    private final Application app;
    private final Preference<String> token;
    private final Preference<String> username;
    private final Preference<String> userId;
    private final Refreshable refreshable;
    private final AtomicBoolean refreshing = new AtomicBoolean();
    /** Set while this thread runs the refresh, whose own requests come through here again. */
    private final ThreadLocal<Boolean> insideRefresh = new ThreadLocal<>();

    public LogoutInterceptor(Application app, Preference<String> token, Preference<String> username,
                             Preference<String> userId, Refreshable refreshable) {
        this.app = app;
        this.token = token;
        this.username = username;
        this.userId = userId;
        this.refreshable = refreshable;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String sentToken = token.get();
        Response response = chain.proceed(request);
        if (response.code() != 401 || isEmpty(sentToken) || Boolean.TRUE.equals(insideRefresh.get())) {
            return response;
        }
        String newToken = refreshedToken(sentToken);
        if (newToken == null) {
            signOut(sentToken);
            return response;
        }
        response.close();
        return chain.proceed(request.newBuilder().header(HeaderInterceptor.AUTHORIZATION_HEADER, "Bearer " + newToken).build());
    }

    /** The token that replaced sentToken, or null when the refresh gave none. */
    private String refreshedToken(String sentToken) {
        if (refreshing.compareAndSet(false, true)) {
            insideRefresh.set(Boolean.TRUE);
            try {
                refreshable.refresh();
            } catch (RuntimeException e) {
                timber.log.Timber.d(e, "token refresh failed");
            } finally {
                insideRefresh.remove();
            }
            try {
                return awaitNewToken(sentToken);
            } finally {
                refreshing.set(false);
            }
        }
        // Another request is refreshing already: wait for its token.
        return awaitNewToken(sentToken);
    }

    private String awaitNewToken(String sentToken) {
        long deadline = System.currentTimeMillis() + REFRESH_WAIT_MS;
        while (true) {
            String current = token.get();
            if (isEmpty(current)) {
                return null;
            }
            if (!current.equals(sentToken)) {
                return current;
            }
            if (System.currentTimeMillis() >= deadline) {
                return null;
            }
            try {
                Thread.sleep(POLL_MS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    /** Clears the session unless another sign-in has replaced the failed token meanwhile. */
    private void signOut(String failedToken) {
        String current = token.get();
        if (!isEmpty(current) && !current.equals(failedToken)) {
            return;
        }
        token.set("");
        username.set("");
        userId.set("");
    }

    private static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
