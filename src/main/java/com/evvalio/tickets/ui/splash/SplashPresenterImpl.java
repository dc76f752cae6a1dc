/*
 * Routes onward from the splash using the stored first-use flag. Returning users go straight to
 * the bottom bar. First-time users get a device id if none is stored and reach onboarding after
 * three seconds. Each navigation first checks getView() for null.
 */
package com.evvalio.tickets.ui.splash;

import androidx.annotation.NonNull;

import com.f2prateek.rx.preferences2.Preference;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.Maybe;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SplashPresenterImpl extends BasePresenter<SplashView> implements SplashPresenter {

    @NonNull private final Preference<Boolean> firstUse;

    @NonNull private final Preference<String> deviceId;

    @Override
    public void routeToNext() {
        // firstUse is cleared by OnboardingPresenterImpl.completeOnboarding, so false means
        // onboarding is done.
        if(!firstUse.get()){
            SplashView view = getView();
            if(view != null){
                view.openBottomBar();
            }
        }else{
            // Only the first-use path writes the id, and an existing id is kept, so it stays the
            // same across launches.
            if(!deviceId.isSet()){
                deviceId.set(UUID.randomUUID().toString());
            }
            // An empty Maybe never emits a value; delay shifts its completion by three seconds, so
            // only the onComplete action below runs.
            Maybe<Integer> timer = Maybe.<Integer>empty().delay(3, TimeUnit.SECONDS);
            Disposable disposable = SchedulersKt.applySchedulers(timer).subscribe(
                    NoOpSuccessConsumer.INSTANCE,
                    NoOpErrorConsumer.INSTANCE,
                    new Action(){
                        @Override public final void run() {
                            SplashView view = getView();
                            if(view != null){
                                view.openOnboarding();
                            }

                        }
                    });
            // Disposing the view disposables cancels a pending timer, so openOnboarding is then
            // not called.
            DisposableKt.addTo(disposable, getViewDisposables());
        }
    }

    public SplashPresenterImpl(@NonNull SplashView splashView, @NonNull Preference<Boolean> firstUse, @NonNull Preference<String> deviceId) {
        super(splashView);
        this.firstUse = firstUse;
        this.deviceId = deviceId;
    }

    // Default-argument constructor: bits 2 and 4 of the mask select the stored preferences.
    public SplashPresenterImpl(SplashView splashView, Preference<Boolean> firstUse, Preference<String> deviceId, int mask, DefaultConstructorMarker marker) {
        // Mask 6 sets both bits (6 & 2 = 2, 6 & 4 = 4), so both preferences come from
        // PreferencesProvider.instance.
        this(splashView,
                (mask & 2) != 0 ? PreferencesProvider.instance.isFirstUse() : firstUse,
                (mask & 4) != 0 ? PreferencesProvider.instance.getDeviceId() : deviceId);
    }
}
