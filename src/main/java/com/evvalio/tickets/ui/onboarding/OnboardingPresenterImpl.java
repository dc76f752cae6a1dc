/*
 * Presenter for onboarding that holds the first-use preference and clears it when onboarding
 * completes. The one-argument constructor routes through the mask constructor, which swaps in the
 * preference from PreferencesProvider.instance.
 */
package com.evvalio.tickets.ui.onboarding;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.ui.BasePresenter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class OnboardingPresenterImpl extends BasePresenter<OnboardingView> implements OnboardingPresenter {

    @NonNull private final Preference<Boolean> firstUse;

    public OnboardingPresenterImpl(@NonNull OnboardingView onboardingView, @NonNull Preference<Boolean> firstUse) {
        super(onboardingView);
        this.firstUse = firstUse;
    }

    public OnboardingPresenterImpl(@NonNull OnboardingView onboardingView) {
        // Mask 2 marks firstUse as omitted, so the null passed here is replaced by the stored
        // preference.
        this(onboardingView, null, 2, null);
    }

    @Override
    public void completeOnboarding() {
        // Storing false makes SplashPresenterImpl.routeToNext open the bottom bar directly on
        // later launches.
        firstUse.set(false);
    }

    // Default-argument constructor: bit 2 of the mask selects the stored first-use preference.
    public OnboardingPresenterImpl(OnboardingView onboardingView, Preference<Boolean> firstUse, int mask, DefaultConstructorMarker marker) {
        this(onboardingView, (mask & 2) != 0 ? PreferencesProvider.instance.isFirstUse() : firstUse);
    }
}
