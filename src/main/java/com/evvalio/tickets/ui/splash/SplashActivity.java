/*
 * Launch screen that builds a SplashPresenterImpl in onCreate and asks it to route. The presenter
 * calls back openOnboarding or openBottomBar, and each of these starts the target screen and
 * finishes this one.
 */
package com.evvalio.tickets.ui.splash;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity;
import com.evvalio.tickets.ui.onboarding.OnboardingActivity;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SplashActivity extends BaseScreen<SplashPresenter> implements SplashView {

    public static final Companion Companion = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

    }

    @Override
    public void openOnboarding() {
        OnboardingActivity.Companion.start(this);
        // Finishing keeps Back from returning to the splash.
        finish();
    }

    @Override
    public void openBottomBar() {
        BottomBarNavigationActivity.Companion.start(this);
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstance){
        super.onCreate(savedInstance);
        // Mask 6 sets bits 2 and 4, so both null preferences are replaced with the stored ones.
        // The presenter must be set before getPresenter() is used on the next line.
        setPresenter(new SplashPresenterImpl(this, null, null, 6, null));
        getPresenter().routeToNext();
    }

}
