package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass;

import io.reactivex.functions.Consumer;

/**
 * Consumer for tracking failures; passes the error with a fixed message to timber.log.Timber.d.
 */
final class TrackBoardingPassErrorLogger implements Consumer<Throwable> {
    public static final TrackBoardingPassErrorLogger INSTANCE = new TrackBoardingPassErrorLogger();

    @Override
    public final void accept(Throwable error) {
        timber.log.Timber.d(error, "error trackBoardingPassView");
    }
}
