/*
 * Drives the ticket activation dialog. setTicket stores the ticket and where activation began,
 * checkConnectivityAndShow picks the confirmation or no-connection view, and activateTicket sends
 * the activation with the current UTC time. A successful result posts a list-refresh event on the
 * ticket bus and shows success; when no user id is saved yet and the device is online, it first
 * fetches and stores the user account. Every view call is guarded against a detached view, and
 * both Rx subscriptions are added to the view disposables. The remaining methods close the dialog
 * and record cancel events by origin.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import com.evvalio.tickets.analytics.BusServices;
import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.PreferencesProvider;
import com.evvalio.tickets.analytics.WotdPrefs;
import com.evvalio.tickets.events.StopListEvents;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.UserAccount;
import com.evvalio.tickets.data.model.templates.ActivationErrorResponse;
import com.evvalio.tickets.data.model.templates.ActivationResponse;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.data.source.AuthTokenSource;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.util.DateUtils;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.functions.Consumer;

import kotlin.Pair;

/**
 * Presenter for starting tickets.
 */
public final class TicketActivatePresenter extends BasePresenter<ActivateView> implements ActivateContract {
    /**
     *
     * @param ticketActivateView view showing the ticket activation
     * @param rxConnectivity fetches connectivity status
     * @param accountManager provides operations for account management
     * @param wotdManager invalidated after each activation response
     * @param userIdPreference stored user id
     * @param rxBusTickets bus notified once a ticket has been activated
     */
    public TicketActivatePresenter(ActivateView ticketActivateView,
                                   ConnectivityMonitor rxConnectivity,
                                   AccountRepository accountManager,
                                   AuthTokenSource wotdManager,
                                   com.f2prateek.rx.preferences2.Preference<String> userIdPreference,
                                   StopListEvents rxBusTickets) {
        super(ticketActivateView);
        this.rxConnectivity = rxConnectivity;
        this.accountManager = accountManager;
        this.wotdManager = wotdManager;
        this.userIdPreference = userIdPreference;
        this.rxBusTickets = rxBusTickets;
    }

    private final ConnectivityMonitor rxConnectivity;

    private final AccountRepository accountManager;

    private AuthTokenSource wotdManager;

    private com.f2prateek.rx.preferences2.Preference<String> userIdPreference;

    private final StopListEvents rxBusTickets;


    /**
     * Set by setTicket. activateTicket reads its id and the account path reads its type, so
     * setTicket must run before either.
     */
    private Ticket ticket;

    /**
     * Chooses which analytics event is recorded on activation and on cancel. It is set together
     * with the ticket.
     */
    private ActivationOrigin origin;

    // Uses the default for every dependency whose bit is set in defaultsMask
    public TicketActivatePresenter(ActivateView ticketActivateView, ConnectivityMonitor rxConnectivity,
                                   AccountRepository accountManager, AuthTokenSource wotdManager,
                                   com.f2prateek.rx.preferences2.Preference<String> userIdPreference, StopListEvents rxBusTickets,
                                   int defaultsMask, kotlin.jvm.internal.DefaultConstructorMarker defaultsMarker) {
        // Bits start at 2 because the view (bit 1) is never defaulted. For example, defaultsMask 6
        // (2|4) takes connectivity and the account repository from their services and uses the
        // passed token source, preference and bus.
        this(ticketActivateView,
                (defaultsMask & 2) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
                (defaultsMask & 4) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager,
                (defaultsMask & 8) != 0 ? WotdPrefs.INSTANCE.getWotdManager() : wotdManager,
                (defaultsMask & 16) != 0 ? PreferencesProvider.instance.getUserId() : userIdPreference,
                (defaultsMask & 32) != 0 ? BusServices.INSTANCE.getBusTickets() : rxBusTickets);

    }

    /**
     * Sets the ticket to activate and where the activation was started from
     * @param ticketIn input ticket
     * @param origin origin of the activation
     */
    @Override
    public void setTicket(Ticket ticketIn, ActivationOrigin origin) {
        this.ticket = ticketIn;
        this.origin = origin;
    }

    @Override
    public void checkConnectivityAndShow() {
        // Online shows the confirmation for the stored ticket; offline shows the no-connection
        // state instead.
        if (rxConnectivity.isConnected()) {
            ActivateView view = this.getView();
            if (view != null) {
                view.showConfirmation(this.ticket);
            }
        } else {
            ActivateView view = this.getView();
            if (view != null) {
                view.showNoConnection();
            }
        }

    }

    @Override
    public void activateTicket() {
        ActivateView view = this.getView();
        if (view != null) {
            // Loading stays on until one of the two handlers below clears it.
            view.setLoading(true);
        }

        AccountRepository aManager = this.accountManager;
        Object storedUserId = this.userIdPreference.get();
        String userId = (String) storedUserId;
        Ticket ticket = this.ticket;

        // The repository reports the outcome as a pair: a response in first on success, or null
        // there with an error in second. A thrown error goes to the second consumer instead.
        io.reactivex.disposables.Disposable subscription = SchedulersKt.applySchedulers(aManager.activateTicket(userId, ticket.getTicketId(), DateUtils.INSTANCE.utcNowString())).subscribe(new Consumer<Pair<ActivationResponse, ActivationErrorResponse>>() {
            @Override
            public final void accept(Pair<ActivationResponse, ActivationErrorResponse> result) {
                // Runs for every pair result, success or error response, before the view is
                // touched. It does not run on the thrown-error path.
                TicketActivatePresenter.this.wotdManager.invalidateToken();
                ActivateView resultView = TicketActivatePresenter.this.getView();
                if (resultView != null) {
                    resultView.setLoading(false);
                }

                // A null response means activation was refused. Its description is shown, or an
                // empty string when the error part or its description is missing.
                if ((ActivationResponse) result.getFirst() == null) {
                    ActivateView errorView = TicketActivatePresenter.this.getView();
                    if (errorView != null) {
                        ActivationErrorResponse errorResponse = result.getSecond();
                        String description;
                        if (errorResponse == null || (description = errorResponse.getDescription()) == null) {
                            description = "";
                        }
                        errorView.showError(description);
                    }
                } else if (!TicketActivatePresenter.this.userIdPreference.isSet() && TicketActivatePresenter.this.rxConnectivity.isConnected()) {
                    // no stored user id yet: fetch the account before announcing the activation
                    io.reactivex.disposables.Disposable accountSubscription = SchedulersKt.applySchedulers(TicketActivatePresenter.this.accountManager.getUserAccount()).subscribe(new Consumer<UserAccount>() {
                        @Override
                        public final void accept(UserAccount account) {
                            // Storing the id first means later activations skip this lookup,
                            // because the branch runs only while the preference is unset.
                            TicketActivatePresenter.this.userIdPreference.set(account.getUserId());
                            TicketActivatePresenter.this.publishActivation();
                            // CHECKOUT and TICKET_LIST record separate activate events with the
                            // ticket's type; any other origin records none.
                            switch (TicketActivatePresenter.this.origin) {
                                case CHECKOUT: {
                                    TicketType ticketType = TicketActivatePresenter.this.ticket.getTicketType();
                                    EventTracker.INSTANCE.trackStartNowActivate(ticketType);
                                    break;
                                }
                                case TICKET_LIST: {
                                    TicketType ticketType = TicketActivatePresenter.this.ticket.getTicketType();
                                    EventTracker.INSTANCE.trackStartTicketActivate(ticketType);
                                    break;
                                }
                                default:
                                    break;
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable accountError) throws Exception {
                            // The activation itself went through, so success is still announced.
                            TicketActivatePresenter.this.publishActivation();
                            ActivateAccountErrorHandler.INSTANCE.accept(accountError);
                        }
                    });
                    // Tied to the same view disposables as the outer activation subscription.
                    io.reactivex.rxkotlin.DisposableKt.addTo(accountSubscription, TicketActivatePresenter.this.getViewDisposables());
                } else {
                    TicketActivatePresenter.this.publishActivation();
                }

            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable error) {
                // Unlike a refused activation, there is no server description here, so loading is
                // cleared and an empty message is shown before the error is logged.
                ActivateView errorView = TicketActivatePresenter.this.getView();
                if (errorView != null) {
                    errorView.setLoading(false);
                }

                errorView = TicketActivatePresenter.this.getView();
                if (errorView != null) {
                    errorView.showError("");
                }

                timber.log.Timber.d(error, "error activating ticket");
            }
        });
        // Registering the subscription lets it be disposed together with the view's other
        // subscriptions.
        io.reactivex.rxkotlin.DisposableKt.addTo(subscription, this.getViewDisposables());
    }

    /**
     * Shared end of every success path, including a failed account lookup. It posts a
     * ListRefreshed event on the ticket bus, then shows success if a view is attached.
     */
    private void publishActivation() {
        this.rxBusTickets.post(new StopListEvents.ListRefreshed());
        ActivateView view = this.getView();
        if (view != null) {
            view.showSuccess();
        }

    }

    /**
     * Closes the dialog, passing false.
     */
    @Override
    public void stopLoading() {
        ActivateView view = this.getView();
        if (view != null) {
            view.dismissDialog(false);
        }
    }

    /**
     * Closes the dialog, passing false.
     */
    @Override
    public void hideLoading() {
        ActivateView view = this.getView();
        if (view != null) {
            view.dismissDialog(false);
        }
    }

    @Override
    public void trackAndHideLoading() {
        // origin must already be set by setTicket. CHECKOUT and TICKET_LIST record their own
        // cancel events, and any other origin records none before the dialog closes.
        switch (this.origin) {
            case CHECKOUT:
                EventTracker.INSTANCE.trackStartNowCancel();
                break;
            case TICKET_LIST:
                EventTracker.INSTANCE.trackStartTicketCancel();
        }

        // in all cases close the dialog
        ActivateView view = this.getView();
        if (view != null) {
            view.dismissDialog(false);
        }

    }

    /**
     * Passes true to dismissDialog, where the other dialog methods pass false.
     */
    @Override
    public void showLoading() {
        ActivateView view = this.getView();
        if (view != null) {
            view.dismissDialog(true);
        }

    }



}
