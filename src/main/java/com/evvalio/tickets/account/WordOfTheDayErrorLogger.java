/*
 * Debug-logs through Timber any error from the day-info download in
 * WordOfTheDayRepository.invalidateToken, giving that subscription an error handler.
 */
package com.evvalio.tickets.account;

import io.reactivex.functions.Consumer;

final class WordOfTheDayErrorLogger<T> implements Consumer<Throwable> {
    public static final WordOfTheDayErrorLogger instance = new WordOfTheDayErrorLogger();

    @Override
    public final void accept(Throwable e) {
        timber.log.Timber.d(e, "updating word of the day");
    }
}
