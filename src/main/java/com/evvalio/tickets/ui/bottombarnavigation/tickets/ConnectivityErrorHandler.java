/*
 * Shared error consumer for the connectivity stream; it logs the failure with Timber at debug
 * level and does nothing else, so the error does not crash the app.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import io.reactivex.functions.Consumer;

final class ConnectivityErrorHandler<T> implements Consumer<Throwable> {
    public static final ConnectivityErrorHandler INSTANCE = new ConnectivityErrorHandler();

    ConnectivityErrorHandler() {
    }

    @Override
    public final void accept(Throwable error) {
        timber.log.Timber.d(error, "error getting connectivityStatus");
    }
}
