/*
 * Keeps which content tab is current and turns tab taps into view calls: picking the tab already
 * current asks the view to rebuild its fragment, while picking the other tab reuses it. Reselects
 * are throttled by a per-tab time before which canSwitchTab returns false, and recordTabClick
 * moves that time forward. Logout goes through the account repository and reports true or false to
 * the view if one is attached.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.DateTime;

public final class BottomBarPresenterImpl extends BasePresenter<BottomBarView> implements BottomBarPresenter {

    /**
     * Null until setTab is called; canSwitchTab and recordTabClick switch on it, so calling them
     * before setTab throws NullPointerException.
     */
    private Tab state;
    /**
     * Earliest time a reselect of each tab is honoured; both start at construction time, so the
     * first reselect goes through.
     */
    private DateTime nextJourneyTabClick;
    private DateTime nextTicketTabClick;
    private final AccountRepository accountManager;

    @Override
    public boolean canSwitchTab() {
        switch (this.state) {
            case JOURNEY:

                // Example: after recordTabClick on journey at second 10, this is false until after
                // second 12.
                return this.nextJourneyTabClick.isBeforeNow();
            case TICKETS:

                return this.nextTicketTabClick.isBeforeNow();
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    @Override
    public void selectTickets() {
        Tab tickets = Tab.TICKETS;
        Tab current = this.state;
        // replaceExists comes from the old state before it changes, so only a repeat tap on
        // tickets rebuilds its fragment.
        this.updateTab(tickets, current == tickets);
        this.state = Tab.TICKETS;
    }

    @Override
    public void recordTabClick() {
        // Reselecting the same tab is ignored until these times have passed
        switch (this.state) {
            case JOURNEY:
                this.nextJourneyTabClick = DateTime.now().plusSeconds(2);
                break;
            case TICKETS:
                this.nextTicketTabClick = DateTime.now().plusSeconds(4);
        }

    }

    @Override
    public void logout() {
        // The result goes to the view if it is still attached, and the subscription is added to
        // the view disposables so it is disposed with them. Any error is logged and shown as a
        // failed logout.
        Disposable disposable = SchedulersKt.applySchedulers(this.accountManager.logout())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public final void accept(Boolean success) {
                        BottomBarView view = BottomBarPresenterImpl.getView(BottomBarPresenterImpl.this);
                        if (view != null) {
                            view.showLogoutResult(success.booleanValue());
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        timber.log.Timber.d(error, "error logout");
                        BottomBarView view = BottomBarPresenterImpl.getView(BottomBarPresenterImpl.this);
                        if (view != null) {
                            view.showLogoutResult(false);
                        }

                    }
                });
        io.reactivex.rxkotlin.DisposableKt.addTo(disposable, this.getViewDisposables());
    }

    @Override
    public io.reactivex.Flowable<Boolean> observeLoginState() {
        return this.accountManager.observeLoginState();
    }

    @Override
    public String getUsername() {
        return this.accountManager.getUsername();
    }

    @Override
    public void selectJourney() {
        Tab journey = Tab.JOURNEY;
        Tab current = this.state;
        this.updateTab(journey, current == journey);
        this.state = Tab.JOURNEY;
    }

    @Override
    public void setTab(Tab state) {
        // The state is set first and replaceExists is false, so the tab is shown with its cached
        // fragment.
        this.state = state;
        this.updateTab(state, false);
    }

    /**
     * Does nothing when no view is attached; the callers still change the state, but nothing is
     * shown.
     */
    private final void updateTab(Tab tab, boolean replaceExists) {
        switch (tab) {
            case JOURNEY:
                BottomBarView journeyView = this.getView();
                if (journeyView != null) {
                    journeyView.showJourneyTab(replaceExists);
                    return;
                }
                break;
            case TICKETS:
                BottomBarView ticketsView = this.getView();
                if (ticketsView != null) {
                    ticketsView.showTicketsTab(replaceExists);
                    return;
                }
        }

    }

    public BottomBarPresenterImpl(BottomBarView bottomBarNavigationView, AccountRepository accountManager) {
        super(bottomBarNavigationView);
        this.accountManager = accountManager;

        this.nextJourneyTabClick = DateTime.now();
        this.nextTicketTabClick = DateTime.now();
    }

    /**
     * Static accessor the anonymous Consumer classes in logout use to reach the view.
     */
    public static final BottomBarView getView(BottomBarPresenterImpl presenter) {
        return ((presenter).getView());
    }

    public BottomBarPresenterImpl(BottomBarView view, AccountRepository accountManager, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask means accountManager was left out, so the shared one from ManagerServices
        // is used; the activity passes 2 with null.
        this(view, (mask & 2) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager);
    }

    public static enum Tab {
        JOURNEY,
        TICKETS;
    }
}
