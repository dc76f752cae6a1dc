/*
 * Presenter contract for the onboarding screen, adding completeOnboarding() to the base Presenter
 * operations.
 */
package com.evvalio.tickets.ui.onboarding;

import com.evvalio.tickets.ui.Presenter;

public interface OnboardingPresenter extends Presenter {
    public void completeOnboarding();
}
