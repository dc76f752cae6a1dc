package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import j.c.h0.g_2;

/**
 * Error callback for the configuration sync; one shared, stateless instance.
 */
final class SyncErrorHandler<T> implements g_2<Throwable> {
    public static final SyncErrorHandler INSTANCE = new SyncErrorHandler();

    SyncErrorHandler() {
    }

    @Override
    public final void a(Throwable error) {
        q.a.a.a(error, "error syncing configuration");
    }
}
