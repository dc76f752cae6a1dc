package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass;

import io.reactivex.functions.Consumer;

/**
 * Consumer for the boarding-pass tracking result; passes the sent flag to timber.log.Timber.d.
 */
final class TrackBoardingPassSuccessLogger implements Consumer<Boolean> {
    public static final TrackBoardingPassSuccessLogger INSTANCE = new TrackBoardingPassSuccessLogger();

    @Override
    public final void accept(Boolean sent) {
        String message = "trackBoardingPassView sent: " + sent;
        timber.log.Timber.d(message);
    }
}
