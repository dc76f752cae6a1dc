package com.evvalio.tickets.ui;

/**
 * A presenter that also exposes the username and a login-state stream.
 */
public interface ClaimPresenter extends Presenter {
    String getUsername();

    io.reactivex.Flowable<Boolean> observeLoginState();
}
