/*
 * Success consumer that ignores any Integer, shared as one INSTANCE to fill subscribe's success
 * slot.
 */
package com.evvalio.tickets.ui.splash;

import io.reactivex.functions.Consumer;

final class NoOpSuccessConsumer<T> implements Consumer<Integer> {
    public static final NoOpSuccessConsumer INSTANCE = new NoOpSuccessConsumer();

    @Override public final void accept(Integer it) {
    }
}
