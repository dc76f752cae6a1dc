package com.evvalio.tickets.ui;

/**
 * A presenter that also exposes the user id and a login-state stream.
 */
public interface ClaimPresenter extends Presenter {
    String getUserId();

    io.reactivex.Flowable<Boolean> observeLoginState();
}
