/*
 * Keeps the tickets tabs screen's configuration fresh and shows first-use tips once. Connectivity
 * is tracked in the connected flag, which starts from the current state and is then updated by a
 * subscription made in the constructor. A change from offline to online, or onResume while online,
 * calls syncConfigIfStale. That method clears the config repository's cache when the stored sync
 * time is 0 or not within 12 hours, and it saves the current time only when clearing succeeds.
 * Both subscriptions are added to the view disposables.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import com.evvalio.tickets.analytics.BusServices;
import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.events.StopListEvents;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.util.DateUtils;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.functions.Consumer;

public final class TicketsTabsPresenter extends BasePresenter<TicketsTabsView> implements TicketsTabsContract {

    private final ConfigRepository ticketsManager;
    private final ConnectivityMonitor rxConnectivity;
    private final com.f2prateek.rx.preferences2.Preference<Long> lastConfigSync;
    private final com.f2prateek.rx.preferences2.Preference<Boolean> firstUseTickets;
    private final StopListEvents rxBusTickets;
    /**
     * Last known connection state; onResume reads it, and the connectivity callback compares
     * against it to detect a reconnect.
     */
    private boolean connected;

    // Default-argument constructor: each bit set in mask replaces that argument with the module-provided default.
    public TicketsTabsPresenter(
        TicketsTabsView ticketsView,
        ConfigRepository ticketsManager,
        ConnectivityMonitor rxConnectivity,
        com.f2prateek.rx.preferences2.Preference<Long> lastConfigSync,
        com.f2prateek.rx.preferences2.Preference<Boolean> firstUseTickets,
        StopListEvents rxBusTickets,
        int mask,
        kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Bit 1 is never tested, so the view is always the argument given; for example, mask 0x3E
        // swaps all five services for their defaults.
        this(ticketsView,
            (mask & 2) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager,
            (mask & 4) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
            (mask & 8) != 0 ? PreferencesProvider.instance.getLastSyncTime() : lastConfigSync,
            (mask & 0x10) != 0 ? PreferencesProvider.instance.isFirstUseTickets() : firstUseTickets,
            (mask & 0x20) != 0 ? BusServices.INSTANCE.getBusTickets() : rxBusTickets);
    }

    public TicketsTabsPresenter(
        TicketsTabsView ticketsView,
        ConfigRepository ticketsManager,
        ConnectivityMonitor rxConnectivity,
        com.f2prateek.rx.preferences2.Preference<Long> lastConfigSync,
        com.f2prateek.rx.preferences2.Preference<Boolean> firstUseTickets,
        StopListEvents rxBusTickets) {
        super(ticketsView);
        this.ticketsManager = ticketsManager;
        this.rxConnectivity = rxConnectivity;
        this.lastConfigSync = lastConfigSync;
        this.firstUseTickets = firstUseTickets;
        this.rxBusTickets = rxBusTickets;

        // Set before subscribing so onResume has a value even if the stream has not emitted yet.
        this.connected = this.rxConnectivity.isConnected();

        io.reactivex.disposables.Disposable subscribe = SchedulersKt.applySchedulers(this.rxConnectivity.observeConnectivity())
            .subscribe(
                new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean connectedState) {
                        // Read before the update so only a change from false to true triggers a
                        // sync; true followed by true, or any change to false, does not.
                        boolean wasConnected = connected;

                        TicketsTabsPresenter presenter = TicketsTabsPresenter.this;
                        presenter.connected = connectedState.booleanValue();

                        // Sync as soon as the connection comes back.
                        if (!wasConnected && connected) {
                            syncConfigIfStale();
                        }
                    }
                },
                ConnectivityErrorHandler.INSTANCE
            );
        // Added to getViewDisposables so this subscription is released together with the
        // presenter's other view subscriptions.
        io.reactivex.rxkotlin.DisposableKt.addTo(subscribe, getViewDisposables());
    }

    public void onResume() {
        // The flag is cleared after the tips are shown, even with no view attached, so tips are
        // offered at most once.
        if (firstUseTickets.get()) {
            TicketsTabsView view = getView();
            if (view != null) {
                view.showFirstUseTips();
            }
            firstUseTickets.set(false);
        }

        // An offline resume skips the sync; the connectivity callback runs it when the connection
        // returns.
        if (connected) {
            syncConfigIfStale();
        }
    }

    public void onRefreshRequested() {
        TicketsTabsView view = getView();
        if (view != null) {
            // Only tells the view to show the list; no data is reloaded here.
            view.showTicketList();
        }
    }

    private void syncConfigIfStale() {
        Long lastSync = lastConfigSync.get();
        // A stored time of 0 means the configuration was never synced.
        if ((lastSync == null || lastSync.longValue() != 0) && DateUtils.INSTANCE.isWithinHoursAgo(lastConfigSync.get().longValue(), 12)) {
            return;
        }

        io.reactivex.disposables.Disposable subscribe = SchedulersKt.applySchedulers(ticketsManager.clearCache())
                .subscribe(
                    new io.reactivex.functions.Action() {
                        @Override
                        public final void run() {
                            // The time is saved only on success; on error SyncErrorHandler logs
                            // and the old time stays, so the next resume or reconnect tries again.
                            lastConfigSync.set(System.currentTimeMillis());
                        }
                    },
                    SyncErrorHandler.INSTANCE
                );
        io.reactivex.rxkotlin.DisposableKt.addTo(subscribe, getViewDisposables());
    }

    public void postTicketsUpdate() {
        // Posts a ListRefreshed event on the tickets bus for its listeners.
        this.rxBusTickets.post(new StopListEvents.ListRefreshed());
    }
}
