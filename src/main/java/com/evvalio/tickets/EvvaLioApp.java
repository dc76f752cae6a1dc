/*
 * Application entry point that wires app-wide startup and tracks whether the app is in the
 * foreground. onCreate registers the application in AppHolder, migrates the legacy database,
 * initialises Firebase and Joda time, installs the main-thread scheduler hook, then subscribes to
 * the account-blocked preference and to the tickets cache clearing, keeping both subscriptions in
 * one composite. Three collaborators are held as lazy delegates, so each is created on its first
 * getter call, which happens inside onCreate after AppHolder is set. An activity counter, driven
 * by paired start and stop calls, decides when the app counts as opened or closed, and refresh
 * sends the user to a logout warning when its account call fails.
 */
package com.evvalio.tickets;

import android.app.Application;
import android.os.Looper;

import com.evvalio.tickets.analytics.AppHolder;
import com.evvalio.tickets.analytics.DatabaseProvider;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.repository.Refreshable;
import com.evvalio.tickets.account.AccountRepositoryImpl;
import com.evvalio.tickets.account.TicketRepositoryImpl;
import com.evvalio.tickets.data.manager.interfaces.AccountManager;
import com.evvalio.tickets.data.manager.interfaces.TicketsManager;
import com.evvalio.tickets.rx.SchedulersKt;
import com.evvalio.tickets.ui.account.LogoutWarningActivity;
import com.evvalio.tickets.ui.account.blocked.BlockedAccountActivity;

import com.f2prateek.rx.preferences2.Preference;

import kotlin.reflect.KProperty;
import kotlin.Lazy;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

import org.joda.time.DateTimeZone;

import java.util.concurrent.Callable;

public final class EvvaLioApp extends Application implements Refreshable {
    /**
     * Lazy delegates for the blocked flag, the account manager and the tickets manager; each
     * supplier set in the constructor runs once, on the first matching getter call.
     */
    private final Lazy accountBlockedLazy;
    private final Lazy accountManagerLazy;
    private final Lazy ticketsManagerLazy;
    /**
     * Number of activities started but not yet stopped; it must never go below zero.
     */
    private int activeActivityCount;
    /**
     * Changes only when the count moves from 0 to 1 or from 1 to 0, so each open or closed log
     * fires once per transition.
     */
    private boolean inForeground;
    private io.reactivex.disposables.CompositeDisposable subscriptions;
    /**
     * Property references in delegate order: index 0 is accountBlocked, 1 is accountManager and 2
     * is ticketsManager; each getter reads its matching index.
     */
    static final KProperty[] properties;

    private final void showLogoutWarning() {
        LogoutWarningActivity.Companion.start(this);
    }

    /**
     * Must be paired with onActivityStopped. For example, starting two activities gives a count of
     * 2, and App opened is logged only on the first.
     */
    public final void onActivityStarted() {
        ++this.activeActivityCount;
        if (!this.inForeground) {
            this.inForeground = true;
            timber.log.Timber.d("App opened");
        }
    }

    /**
     * Stopping one of two activities leaves 1, and the app stays in the foreground. Stopping the
     * second reaches 0, clears the flag and logs App closed. A stop without a matching start
     * drives the count to -1 and throws.
     */
    public final void onActivityStopped() {
        --this.activeActivityCount;
        int count = this.activeActivityCount;
        if (count < 0) {
            throw new IllegalStateException("Activity count below zero: " + this.activeActivityCount);
        }
        if (this.inForeground && count == 0) {
            this.inForeground = false;
            timber.log.Timber.d("App closed");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The application is registered before any lazy delegate is first read further down.
        AppHolder.INSTANCE.setApplication(this);
        AppHolder.INSTANCE.setUserInvalid(this);
        DatabaseProvider.instance.migrateLegacyDatabase();
        com.google.firebase.FirebaseApp.initializeApp(this);
        net.danlew.android.joda.JodaTimeAndroid.init(this);
        // Pins Joda's default zone to Europe/London regardless of the device's own zone.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/London"));
        // Use an asynchronous main-thread scheduler.
        io.reactivex.android.plugins.RxAndroidPlugins.setInitMainThreadSchedulerHandler(new io.reactivex.functions.Function<Callable<io.reactivex.Scheduler>, io.reactivex.Scheduler>() {
            @Override
            public final io.reactivex.Scheduler apply(Callable<io.reactivex.Scheduler> stuff) {
                // The default scheduler offered by RxAndroid is ignored. The main looper is
                // wrapped with asynchronous messages enabled, so they are not held back by sync
                // barriers.
                return io.reactivex.android.schedulers.AndroidSchedulers.from(Looper.getMainLooper(), true);
            }
        });

        // distinctUntilChanged stops repeated true values from relaunching the blocked screen. A
        // false value does nothing, and the preference is read on the io scheduler.
        io.reactivex.disposables.Disposable blockedSubscription = this.getAccountBlocked().asObservable()
                .distinctUntilChanged()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean it) {
                        if (it) {
                            BlockedAccountActivity.Companion.start(EvvaLioApp.this);
                        }
                    }
                });
        io.reactivex.rxkotlin.DisposableKt.addTo(blockedSubscription, this.subscriptions);

        // Both success and failure are only logged, so a failed cache clear does not stop startup.
        io.reactivex.disposables.Disposable configSubscription = SchedulersKt.applySchedulers(this.getTicketsManager().clearCache())
                .subscribe(new io.reactivex.functions.Action() {
                    @Override
                    public final void run() {
                        timber.log.Timber.d("config synced");
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable it) {
                        timber.log.Timber.d(it, "error syncing configuration");
                    }
                });
        io.reactivex.rxkotlin.DisposableKt.addTo(configSubscription, this.subscriptions);
    }

    @Override
    public void refresh() {
        // Only failure matters here: success is ignored, while any error is logged and sends the
        // user to the logout warning screen.
        this.getAccountManager()
                .addPaymentMethod("YOUR_B2C_CLIENT_ID", "refresh_token", "openid offline_access", "https://login.microsoftonline.com/tfp/oauth2/nativeclient/", "B2C_1_BasicSignUpSignIn")
                .subscribe(new io.reactivex.functions.Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean it) {
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable e) {
                        timber.log.Timber.d(e, "refresh token");
                        EvvaLioApp.openLogoutWarning(EvvaLioApp.this);
                    }
                });
    }

    /**
     * Static bridge that the error callback in refresh uses to reach the private
     * showLogoutWarning.
     */
    public static final void openLogoutWarning(EvvaLioApp app) {
        app.showLogoutWarning();
    }

    static {
        KProperty[] delegatedProperties = new KProperty[3];
        PropertyReference1Impl accountBlocked = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EvvaLioApp.class), "accountBlocked", "getAccountBlocked()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(accountBlocked);
        delegatedProperties[0] = accountBlocked;
        PropertyReference1Impl accountManager = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EvvaLioApp.class), "accountManager", "getAccountManager()Lcom/evvalio/tickets/data/manager/interfaces/AccountManager;");
        Reflection.property1(accountManager);
        delegatedProperties[1] = accountManager;
        PropertyReference1Impl ticketsManager = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(EvvaLioApp.class), "ticketsManager", "getTicketsManager()Lcom/evvalio/tickets/data/manager/interfaces/TicketsManager;");
        Reflection.property1(ticketsManager);
        delegatedProperties[2] = ticketsManager;
        properties = delegatedProperties;
    }

    /**
     * Only creates the delegates and the composite; nothing is resolved until a getter is called.
     */
    public EvvaLioApp() {
        // Property delegates.
        this.accountBlockedLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<Preference<Boolean>>() {
            @Override
            public final Preference<Boolean> invoke() {
                return PreferencesProvider.instance.isAccountBlocked();
            }
        });
        this.accountManagerLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<AccountRepositoryImpl>() {
            @Override
            public final AccountRepositoryImpl invoke() {
                return ManagerServices.INSTANCE.getAccountManager();
            }
        });
        this.ticketsManagerLazy = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<TicketRepositoryImpl>() {
            @Override
            public final TicketRepositoryImpl invoke() {
                return ManagerServices.INSTANCE.getTicketsManager();
            }
        });

        this.subscriptions = new io.reactivex.disposables.CompositeDisposable();
    }

    @SuppressWarnings("unchecked")
    private final Preference<Boolean> getAccountBlocked() {
        Lazy lazy = this.accountBlockedLazy;
        KProperty property = properties[0];
        return (Preference<Boolean>) lazy.getValue();
    }

    private final AccountManager getAccountManager() {
        Lazy lazy = this.accountManagerLazy;
        KProperty property = properties[1];
        return (AccountManager) lazy.getValue();
    }

    private final TicketsManager getTicketsManager() {
        Lazy lazy = this.ticketsManagerLazy;
        KProperty property = properties[2];
        return (TicketsManager) lazy.getValue();
    }
}
