package com.evvalio.tickets.ui.onboarding;

import com.evvalio.tickets.ui.ViewMarker;

/**
 * The onboarding presenter calls nothing on its view; the screen leaves for the bottom bar itself.
 */
public interface OnboardingView extends ViewMarker {
    void showBottomBarNavigation();
}
