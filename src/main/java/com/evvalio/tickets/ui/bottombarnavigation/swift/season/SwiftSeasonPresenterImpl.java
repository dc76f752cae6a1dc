/*
 * Shows a Swift card's season tickets: setSwiftCard stores the card and renders it, and onStart
 * watches connectivity and, when connected, loads ticket types so that each ticket summary on the
 * card can become a full Ticket for the view. The card, the connected flag and the view-scoped
 * disposables are shared between these steps. setSwiftCard has to run before the ticket-type
 * result arrives, because that callback reads the stored card. Both subscriptions go into the view
 * disposables, which disposeSubscriptions clears, and every view call is skipped when getView
 * returns null.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.season;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketSummary;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.repository.Validator;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.rx.SchedulersKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SwiftSeasonPresenterImpl extends BasePresenter<SwiftSeasonView> implements SwiftSeasonPresenter {
    /**
     * Seeded from isConnected() in the constructor and overwritten by every connectivity emission;
     * onStart reads it once to decide whether to load ticket types.
     */
    private boolean connected;
    /**
     * Null until setSwiftCard runs; onAddPassClicked passes it on as is, while the ticket-type
     * callback and buildTicketList dereference it.
     */
    private SwiftCard swiftCard;
    private final ConnectivityMonitor rxConnectivity;
    private final ConfigRepository ticketsManager;

    static {
        // Creates a companion instance when the class is loaded and keeps no reference to it.
        new SwiftSeasonPresenterCompanion(null);
    }

    @Override
    public void setSwiftCard(SwiftCard value) {
        // Stored before any view call so onAddPassClicked and later ticket-type results see
        // this card.
        this.swiftCard = value;
        SwiftSeasonView v = (SwiftSeasonView)this.getView();
        if(v != null) {
            v.showSwiftCard(value);
        }

        // value must not be null, since getTickets is called on it. A null ticket list counts as
        // zero tickets, and when Validator.INSTANCE.isOverAgeThreshold accepts the count the
        // add-pass button is hidden; nothing in this class shows it again, so a later card with
        // fewer tickets does not bring it back.
        List tickets = value.getTickets();
        if(Validator.INSTANCE.isOverAgeThreshold(tickets != null ? tickets.size() : 0)) {
            v = (SwiftSeasonView)this.getView();
            if(v != null) {
                v.hideAddPassButton();
            }
        }

    }

    @Override
    public void onAddPassClicked() {
        SwiftSeasonView v = (SwiftSeasonView)this.getView();
        if(v != null) {
            // Passes null if setSwiftCard has not been called yet.
            v.openAddPass(this.swiftCard);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Each emission stores the new state, and only a false one shows the connection error
        // string; the subscription is tied to the view disposables, so disposeSubscriptions stops
        // it.
        Disposable connectivitySubscription = SchedulersKt.applySchedulers(this.rxConnectivity.observeConnectivity()).subscribe((Consumer)(new Consumer() {
            public void accept(Object value) {
                this.accept((Boolean)value);
            }

            public final void accept(Boolean it) {
                SwiftSeasonPresenterImpl.this.connected = it.booleanValue();
                if(!SwiftSeasonPresenterImpl.this.connected) {
                    SwiftSeasonView v = (SwiftSeasonView)SwiftSeasonPresenterImpl.this.getView();
                    if(v != null) {
                        v.showError(R.string.generic_error_connection_message);
                    }
                }

            }
        }));
        DisposableKt.addTo(connectivitySubscription, this.getViewDisposables());

        // Reads the flag as it stands at this moment; the connectivity callback above never starts
        // a fetch, so a connection gained after this point loads no ticket types until onStart
        // runs again.
        if(this.connected) {
            Disposable ticketTypesSubscription = SchedulersKt.applySchedulers(this.ticketsManager.getTicketTypesById()).subscribe((Consumer)(new Consumer() {
                public void accept(Object value) {
                    this.accept((Map)value);
                }

                public final void accept(Map it) {
                    // A null ticket list becomes an empty list, so buildTicketList then shows a
                    // count of 0 and an empty map.
                    List tickets = SwiftSeasonPresenterImpl.this.swiftCard.getTickets();
                    SwiftSeasonPresenterImpl.this.buildTicketList(it, tickets != null ? tickets : CollectionsKt.emptyList());
                }
            }), (Consumer)(new Consumer() {
                public void accept(Object value) {
                    this.accept((Throwable)value);
                }

                public final void accept(Throwable error) {
                    SwiftSeasonView v = (SwiftSeasonView)SwiftSeasonPresenterImpl.this.getView();
                    if(v != null) {
                        // Shows only a fixed resource id; the error itself goes to timber.log.Timber.d.
                        v.showError(R.string.ticket_type);
                    }

                    timber.log.Timber.d(error, "error getting ticket types");
                }
            }));
            DisposableKt.addTo(ticketTypesSubscription, this.getViewDisposables());
        }
    }

    @Override
    public void disposeSubscriptions() {
        // clear disposes every subscription added so far but keeps the composite usable, so a
        // later onStart can add new ones.
        this.getViewDisposables().clear();
    }

    /**
     * Turns each summary into a Ticket whose type is looked up by its type id (null when the map
     * lacks that id), with NOT_SHARED status and the card's last-update time in milliseconds or
     * null, pairs it with quantity 1, and builds a map from the pairs. With three summaries the
     * view gets showTicketCount(3, lastUpdated) and a map of up to three entries, each valued 1;
     * if two Ticket keys are equal, toMap keeps the later pair, so the map can be smaller than the
     * count.
     */
    private final void buildTicketList(Map ticketTypes, List tickets) {
        // Presized to the list's size, because collectionSizeOrDefault returns the real size for a
        // collection and falls back to 10 only for other iterables.
        Collection destination = (Collection)(new ArrayList(CollectionsKt.collectionSizeOrDefault((Iterable)tickets, 10)));
        Iterator ticketIterator = tickets.iterator();

        while(ticketIterator.hasNext()) {
            TicketSummary summary = (TicketSummary)ticketIterator.next();
            Ticket ticket = new Ticket(summary.getTicketId(), summary.getTicketTypeId(), (TicketType)ticketTypes.get(summary.getTicketTypeId()), summary.getStatus(), summary.getPurchasedDate(), summary.getExpiresDate(), summary.getActivatedDate(), ShareStatus.NOT_SHARED, this.swiftCard.getLastUpdated() != null?Long.valueOf(this.swiftCard.getLastUpdated().getMillis()):null);
            int quantity = 1;
            destination.add(TuplesKt.to(ticket, Integer.valueOf(quantity)));
        }

        Map ticketMap = MapsKt.toMap((Iterable)destination);
        SwiftSeasonView v = (SwiftSeasonView)this.getView();
        if(v != null) {
            // The count comes from the summary list, not from the map built above.
            v.showTicketCount(tickets.size(), this.swiftCard.getLastUpdated());
        }

        v = (SwiftSeasonView)this.getView();
        if(v != null) {
            v.showTicketTypes(ticketMap);
        }

    }

    public SwiftSeasonPresenterImpl(SwiftSeasonView view, ConnectivityMonitor rxConnectivity, ConfigRepository ticketsManager) {
        super(view);
        this.rxConnectivity = rxConnectivity;
        this.ticketsManager = ticketsManager;
        // isConnected is called on rxConnectivity here, so through this constructor it must be
        // non-null, and connected starts out as its current answer.
        this.connected = this.rxConnectivity.isConnected();
    }

    /**
     * The shared connectivity monitor and tickets manager.
     */
    public SwiftSeasonPresenterImpl(SwiftSeasonView view) {
        // Mask 6 sets bits 2 and 4, so both null arguments are replaced by the
        // ConnectivityServices and ManagerServices instances.
        this(view, null, null, 6, null);
    }

    // Default-arguments constructor: each set bit of defaultsMask replaces that argument with the shared instance.
    public SwiftSeasonPresenterImpl(SwiftSeasonView view, ConnectivityMonitor rxConnectivity, ConfigRepository ticketsManager, int defaultsMask, DefaultConstructorMarker marker) {
        this(view, (defaultsMask & 2) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
                (defaultsMask & 4) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager);
    }

    /**
     * Has no fields or methods; the public constructor only forwards to the private one.
     */
    public static final class SwiftSeasonPresenterCompanion {
        private SwiftSeasonPresenterCompanion() {
        }

        public SwiftSeasonPresenterCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
