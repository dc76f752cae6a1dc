/*
 * Presenter contract for the splash screen, adding routeToNext() to the base Presenter operations.
 */
package com.evvalio.tickets.ui.splash;

import com.evvalio.tickets.ui.Presenter;

public interface SplashPresenter extends Presenter {
    public void routeToNext();
}
