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
import com.evvalio.tickets.extensions.rx.CompletableKt;
import com.evvalio.tickets.ui.account.LogoutWarningActivity;
import com.evvalio.tickets.ui.account.blocked.BlockedAccountActivity;

import g.c.a.a.e_2;

import l.c0.g_2;
import l.f_2;
import l.z.d.k_2;
import l.z.d.m_2;

import org.joda.time.DateTimeZone;

import java.util.concurrent.Callable;

public final class EvvaLioApp extends Application implements Refreshable {
    private final f_2 accountBlockedLazy;
    private final f_2 accountManagerLazy;
    private final f_2 ticketsManagerLazy;
    /**
     * Started minus stopped activities. It must never fall below zero, so every stop needs a
     * matching start.
     */
    private int activeActivityCount;
    private boolean inForeground;
    private j.c.e0.b subscriptions;
    static final g_2[] properties;

    private final void showLogoutWarning() {
        LogoutWarningActivity.Companion.start(this);
    }

    public final void onActivityStarted() {
        ++this.activeActivityCount;
        // Only the move from background to foreground logs; later starts just raise the count.
        if (!this.inForeground) {
            this.inForeground = true;
            q.a.a.a("App opened");
        }
    }

    public final void onActivityStopped() {
        --this.activeActivityCount;
        int count = this.activeActivityCount;
        // A stop without a matching start is treated as a programming error and fails fast.
        if (count < 0) {
            throw new IllegalStateException("Activity count below zero: " + this.activeActivityCount);
        }
        if (this.inForeground && count == 0) {
            this.inForeground = false;
            q.a.a.a("App closed");
            // Subscriptions are added only in onCreate, so once cleared here they stay gone after
            // the app returns to the foreground.
            this.subscriptions.a();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppHolder.INSTANCE.setApplication(this);
        AppHolder.INSTANCE.setUser(this);
        DatabaseProvider.INSTANCE.migrateLegacyDatabase();
        g.d.d.c.a(this);
        n.a.a.a.a.a(this);
        // Joda-Time values created without an explicit zone now use Europe/London, whatever the
        // device zone is.
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/London"));
        // Use an asynchronous main-thread scheduler.
        j.c.d0.b.a.a(new j.c.h0.o_2<Callable<j.c.y>, j.c.y>() {
            @Override
            public final j.c.y a(Callable<j.c.y> stuff) {
                // The supplied callable is ignored; every request gets the scheduler built here
                // for the main looper.
                return j.c.d0.c.a.a(Looper.getMainLooper(), true);
            }
        });

        // distinctUntilChanged passes only changes, so repeated true values open the blocked
        // screen once; false then true opens it again.
        j.c.e0.c blockedSubscription = this.getAccountBlocked().a()
                .distinctUntilChanged()
                .subscribeOn(j.c.n0.b.b())
                .subscribe(new j.c.h0.g_2<Boolean>() {
                    @Override
                    public final void a(Boolean it) {
                        // Unboxing here means a null value would throw.
                        if (it) {
                            BlockedAccountActivity.Companion.start(EvvaLioApp.this);
                        }
                    }
                });
        j.c.m0.a.a(blockedSubscription, this.subscriptions);

        // A failure is only logged; the sync is not retried.
        j.c.e0.c configSubscription = CompletableKt.applySchedulers(this.getTicketsManager().clearCache())
                .a(new j.c.h0.a() {
                    @Override
                    public final void run() {
                        q.a.a.a("config synced");
                    }
                }, new j.c.h0.g_2<Throwable>() {
                    @Override
                    public final void a(Throwable it) {
                        q.a.a.a(it, "error syncing configuration");
                    }
                });
        j.c.m0.a.a(configSubscription, this.subscriptions);
    }

    @Override
    public void refresh() {
        // Success is ignored; any failure logs and then shows the logout warning.
        this.getAccountManager()
                .addPaymentMethod("YOUR_B2C_CLIENT_ID", "refresh_token", "openid offline_access", "https://login.microsoftonline.com/tfp/oauth2/nativeclient/", "B2C_1_BasicSignUpSignIn")
                .a(new j.c.h0.g_2<Boolean>() {
                    @Override
                    public final void a(Boolean it) {
                    }
                }, new j.c.h0.g_2<Throwable>() {
                    @Override
                    public final void a(Throwable e) {
                        q.a.a.a(e, "refresh token");
                        EvvaLioApp.openLogoutWarning(EvvaLioApp.this);
                    }
                });
    }

    public static final void openLogoutWarning(EvvaLioApp app) {
        app.showLogoutWarning();
    }

    static {
        // The array order must match the indices 0, 1 and 2 read by the getters below.
        g_2[] delegatedProperties = new g_2[3];
        k_2 accountBlocked = new k_2(m_2.a(EvvaLioApp.class), "accountBlocked", "getAccountBlocked()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(accountBlocked);
        delegatedProperties[0] = accountBlocked;
        k_2 accountManager = new k_2(m_2.a(EvvaLioApp.class), "accountManager", "getAccountManager()Lcom/evvalio/tickets/data/manager/interfaces/AccountManager;");
        m_2.a(accountManager);
        delegatedProperties[1] = accountManager;
        k_2 ticketsManager = new k_2(m_2.a(EvvaLioApp.class), "ticketsManager", "getTicketsManager()Lcom/evvalio/tickets/data/manager/interfaces/TicketsManager;");
        m_2.a(ticketsManager);
        delegatedProperties[2] = ticketsManager;
        properties = delegatedProperties;
    }

    public EvvaLioApp() {
        // Property delegates.
        this.accountBlockedLazy = l.g_2.a(new l.z.c.a<e_2<Boolean>>() {
            @Override
            public final e_2<Boolean> b() {
                return PreferencesProvider.INSTANCE.isAccountBlocked2();
            }
        });
        this.accountManagerLazy = l.g_2.a(new l.z.c.a<AccountRepositoryImpl>() {
            @Override
            public final AccountRepositoryImpl b() {
                return ManagerServices.INSTANCE.getAccountManager3();
            }
        });
        this.ticketsManagerLazy = l.g_2.a(new l.z.c.a<TicketRepositoryImpl>() {
            @Override
            public final TicketRepositoryImpl b() {
                return ManagerServices.INSTANCE.getTicketsManager3();
            }
        });

        // Subscriptions cleared when the last activity stops.
        this.subscriptions = new j.c.e0.b();
    }

    @SuppressWarnings("unchecked")
    private final e_2<Boolean> getAccountBlocked() {
        f_2 lazy = this.accountBlockedLazy;
        g_2 property = properties[0];
        // The cast is unchecked, so a preference of another type fails only where the value is
        // used.
        return (e_2<Boolean>) lazy.getValue();
    }

    private final AccountManager getAccountManager() {
        f_2 lazy = this.accountManagerLazy;
        g_2 property = properties[1];
        // A supplier returning something that is not an AccountManager fails here with
        // ClassCastException.
        return (AccountManager) lazy.getValue();
    }

    private final TicketsManager getTicketsManager() {
        f_2 lazy = this.ticketsManagerLazy;
        g_2 property = properties[2];
        return (TicketsManager) lazy.getValue();
    }
}
