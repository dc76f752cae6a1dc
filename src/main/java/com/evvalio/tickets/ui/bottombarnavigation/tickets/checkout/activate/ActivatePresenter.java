/*
 * Runs the ticket activation screen. loadTicket stores the ticket and, only when connected,
 * fetches ticket types. On success it shows the ticket and then a success state; on failure it
 * shows an error string and logs the error. Cancel records an analytics event and navigates back,
 * and activate hands the stored ticket to the screen. Each screen call goes through getView and is
 * skipped when that returns null.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.Map;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ActivatePresenter extends BasePresenter<ActivateScreenView> implements ActivateView {

    /**
     * Set by loadTicket. If a view is attached and loadTicket has not run, onActivateClicked
     * throws UninitializedPropertyAccessException.
     */
    private Ticket ticket;
    private final ConnectivityMonitor rxConnectivity;
    private final ConfigRepository ticketsManager;

    public ActivatePresenter(ActivateScreenView view, ConnectivityMonitor rxConnectivity, ConfigRepository ticketsManager, int defaultsMask, DefaultConstructorMarker marker) {
        // Each mask bit replaces an argument with a shared default: bit 2 for connectivity and bit
        // 4 for the tickets manager. The one-argument constructor passes 6; 6 & 2 = 2 and 6 & 4 =
        // 4, so both come from the singletons and the nulls it passes are never used.
        this(view,
                (defaultsMask & 2) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
                (defaultsMask & 4) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager);
    }

    /**
     * The shared connectivity monitor and tickets manager.
     */
    public ActivatePresenter(ActivateScreenView view) {
        this(view, null, null, 6, null);
    }

    /**
     * Fetches the view separately for each call and always shows the ticket before the success
     * state.
     */
    private void displayTicket(Ticket ticket) {
        ActivateScreenView view = (ActivateScreenView)this.getView();
        if (view != null) {
            view.showTicket(ticket);
        }

        ActivateScreenView screenView = (ActivateScreenView)this.getView();
        if (screenView != null) {
            screenView.showSuccess();
        }

    }

    @Override
    public void onCancelClicked() {
        // The event is tracked even with no view attached, because only the navigation needs the
        // view.
        EventTracker.INSTANCE.trackStartLater();
        ActivateScreenView view = (ActivateScreenView)this.getView();
        if (view != null) {
            view.navigateBack();
        }

    }

    @Override
    public void onActivateClicked() {
        ActivateScreenView view = (ActivateScreenView)this.getView();
        if (view != null) {
            Ticket currentTicket = this.ticket;
            if (currentTicket == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ticket");
            }

            view.showActivatedTicket(currentTicket);
        }

    }

    @Override
    public void loadTicket(@NotNull Ticket ticketIn) {
        Intrinsics.checkParameterIsNotNull(ticketIn, "ticketIn");
        this.ticket = ticketIn;
        // When offline, nothing follows: no error appears and the ticket is not displayed.
        if (this.rxConnectivity.isConnected()) {
            // The returned map is not used. Success only gates showing the ticket stored in the
            // field just above.
            Disposable disposable = SchedulersKt.applySchedulers(this.ticketsManager.getTicketTypesById()).subscribe(new Consumer<Map<Integer, TicketType>>() {
                @Override
                public final void accept(Map<Integer, TicketType> it) {
                    ActivatePresenter.this.displayTicket(ActivatePresenter.this.ticket);
                }
            }, new Consumer<Throwable>() {
                @Override
                public final void accept(Throwable it) {
                    ActivateScreenView view = (ActivateScreenView)ActivatePresenter.this.getView();
                    if (view != null) {
                        view.showError(R.string.ticket_type);
                    }

                    timber.log.Timber.d(it, "error getting ticket types");
                }
            });
            Intrinsics.checkExpressionValueIsNotNull(disposable, "ticketsManager.getTicket…s\")\n                    }");
            // Added to the view disposables so it is grouped with, and can be disposed along with,
            // the presenter's other view subscriptions.
            DisposableKt.addTo(disposable, this.getViewDisposables());
        }

    }

    /**
     * The other constructors resolve their defaults and then delegate here.
     */
    public ActivatePresenter(@NotNull ActivateScreenView view, @NotNull ConnectivityMonitor rxConnectivity, @NotNull ConfigRepository ticketsManager) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(rxConnectivity, "rxConnectivity");
        Intrinsics.checkParameterIsNotNull(ticketsManager, "ticketsManager");

        this.rxConnectivity = rxConnectivity;
        this.ticketsManager = ticketsManager;
    }


}
