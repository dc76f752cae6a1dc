package com.evvalio.tickets.ui.onboarding;

import com.evvalio.tickets.ui.ViewMarker;

/**
 * Marker only; the onboarding presenter calls nothing on its view.
 */
public interface OnboardingView extends ViewMarker {
}
