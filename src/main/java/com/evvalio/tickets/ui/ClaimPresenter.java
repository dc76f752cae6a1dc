package com.evvalio.tickets.ui;

/**
 * A presenter that also exposes the user id and a login-state stream.
 */
public interface ClaimPresenter extends Presenter {
    String getUserId();

    j.c.g_2<Boolean> observeLoginState();
}
