package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import j.c.h0.g_2;

/**
 * Error callback for the connectivity watch; one shared, stateless instance.
 */
final class ConnectivityErrorHandler<T> implements g_2<Throwable> {
    public static final ConnectivityErrorHandler INSTANCE = new ConnectivityErrorHandler();

    ConnectivityErrorHandler() {
    }

    @Override
    public final void a(Throwable error) {
        q.a.a.a(error, "error getting connectivityStatus");
    }
}
