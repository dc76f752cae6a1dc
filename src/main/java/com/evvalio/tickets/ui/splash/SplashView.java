package com.evvalio.tickets.ui.splash;

import com.evvalio.tickets.ui.ViewMarker;

/**
 * The splash presenter calls at most one of these per routeToNext.
 */
public interface SplashView extends ViewMarker {
    public void openOnboarding();
    public void openBottomBar();
}
