package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import io.reactivex.functions.Consumer;

/**
 * This is one shared, stateless instance. It only logs a failed account lookup; the caller still
 * publishes the activation success.
 */
final class ActivateAccountErrorHandler implements Consumer<Throwable> {
    public static final ActivateAccountErrorHandler INSTANCE;

    @Override
    public final void accept(Throwable throwable) {
        // Loading was already cleared by the response handler, so only the failure is passed on
        // here.
        timber.log.Timber.d(throwable, "error getting userAccount");

    }

    static {
        ActivateAccountErrorHandler handler = new ActivateAccountErrorHandler();
        INSTANCE = handler;
    }
}
