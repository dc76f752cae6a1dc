/*
 * Error consumer that ignores any Throwable, shared as one INSTANCE for subscriptions whose
 * failures need no handling.
 */
package com.evvalio.tickets.ui.splash;

import io.reactivex.functions.Consumer;

final class NoOpErrorConsumer<T> implements Consumer<Throwable> {
    public static final NoOpErrorConsumer INSTANCE = new NoOpErrorConsumer();

    @Override public final void accept(Throwable it) {
    }
}
