/*
 * Shared error consumer for the configuration sync; it logs at debug level, and the stored
 * last-sync time stays unchanged.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import io.reactivex.functions.Consumer;

final class SyncErrorHandler<T> implements Consumer<Throwable> {
    public static final SyncErrorHandler INSTANCE = new SyncErrorHandler();

    SyncErrorHandler() {
    }

    @Override
    public final void accept(Throwable error) {
        timber.log.Timber.d(error, "error syncing configuration");
    }
}
