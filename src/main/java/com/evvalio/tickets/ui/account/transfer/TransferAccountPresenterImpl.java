/*
 * Presenter that drives the account transfer dialogs. onTransferEligibility picks the first
 * dialog. requestTransfer calls the account repository and shows either the confirmation with the
 * remaining transfer count or the error dialog. openContactForm and closeScreen both log out first
 * through logoutThen and only then run their follow-up, which opens the support page or finishes
 * the view. Results arrive through applySchedulers, each subscription joins the view disposables,
 * and each view call is skipped when no view is attached.
 */
package com.evvalio.tickets.ui.account.transfer;

import android.app.Application;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.AppHolder;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.MenuLink;
import com.evvalio.tickets.data.model.UserAccount;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.data.source.ConfigRepository;
import com.evvalio.tickets.rx.SchedulersKt;
import com.evvalio.tickets.ui.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TransferAccountPresenterImpl extends BasePresenter<TransferAccountView> implements TransferAccountPresenter {
    private final Application application;
    private final ConfigRepository ticketsManager;
    private final AccountRepository accountManager;
    /**
     * Menu link title to look for in getMenuLinks; the first link with exactly this title supplies
     * the support URL.
     */
    private final String supportUrlKey;

    // Bits 2, 4 and 8 of defaults select the shared application, tickets manager and account manager.
    public TransferAccountPresenterImpl(TransferAccountView mainView, Application application, ConfigRepository ticketsManager, AccountRepository accountManager, int defaults, DefaultConstructorMarker marker) {
        // For example, 6 takes the shared application and tickets manager but keeps the given
        // account manager.
        this(mainView,
                (defaults & 2) != 0 ? AppHolder.INSTANCE.getApplication() : application,
                (defaults & 4) != 0 ? ManagerServices.INSTANCE.getTicketsManager() : ticketsManager,
                (defaults & 8) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager);
    }

    public TransferAccountPresenterImpl(TransferAccountView mainView, Application application, ConfigRepository ticketsManager, AccountRepository accountManager) {
        super(mainView);
        // These checks run after super, so the base presenter has already received the view when a
        // null argument throws.
        Intrinsics.checkParameterIsNotNull(mainView, "bottomBarNavigationView");
        Intrinsics.checkParameterIsNotNull(application, "application");
        Intrinsics.checkParameterIsNotNull(ticketsManager, "ticketsManager");
        Intrinsics.checkParameterIsNotNull(accountManager, "accountManager");
        this.application = application;
        this.ticketsManager = ticketsManager;
        this.accountManager = accountManager;
        this.supportUrlKey = "supportUrl";
    }

    @Override
    public void onTransferEligibility(boolean canTransfer) {
        // Only the flag decides here; no request is made, and a missing view skips both dialogs.
        if (canTransfer) {
            TransferAccountView view = getView();
            if (view != null) {
                view.showTransferPrompt();
            }
        } else {
            TransferAccountView view = getView();
            if (view != null) {
                view.showTransferError();
            }
        }
    }

    @Override
    public void requestTransfer() {
        TransferAccountView view = getView();
        if (view != null) {
            view.setProgressVisible(true);
        }

        io.reactivex.disposables.Disposable subscription = SchedulersKt.applySchedulers(accountManager.requestTransfer())
                .subscribe(new Consumer<UserAccount>() {
                    @Override
                    public final void accept(UserAccount it) {
                        TransferAccountView view;
                        // A null account counts as a failure and shows the same error dialog as a
                        // thrown error.
                        if (it != null) {
                            view = getView();
                            if (view != null) {
                                // The remaining count goes straight into the plural confirmation
                                // text, which hides progress.
                                view.showTransferConfirmation(it.getTransfersRemaining());
                            }
                        } else {
                            view = getView();
                            if (view != null) {
                                view.showTransferError();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public final void accept(Throwable error) {
                        // Errors are logged and then shown; showTransferError hides progress
                        // itself.
                        timber.log.Timber.d(error, "error requestTransfer");
                        TransferAccountView view = getView();
                        if (view != null) {
                            view.showTransferError();
                        }
                    }
                });

        io.reactivex.rxkotlin.DisposableKt.addTo(subscription, getViewDisposables());
    }

    @Override
    public void openContactForm() {
        // Logs out first; the menu links are fetched only after logout has emitted.
        logoutThen(new LoadContactFormAction());
    }

    /**
     * Shows loading, then runs logout. onLogout runs once a value arrives. On an error
     * the transfer error dialog shows and onLogout is never run.
     */
    private void logoutThen(final kotlin.jvm.functions.Function0<Unit> onLogout) {
        TransferAccountView view = getView();
        if (view != null) {
            view.setLoading(true);
        }
        // LogoutResultHandler runs onLogout for any emitted Boolean, so a false logout result
        // still continues the flow.
        io.reactivex.disposables.Disposable subscription = SchedulersKt.applySchedulers(accountManager.logout())
                .subscribe(new LogoutResultHandler(onLogout), new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable error) {
                        timber.log.Timber.d(error, "error logout");
                        TransferAccountView view = getView();
                        if (view != null) {
                            view.showTransferError();
                        }
                    }
                });
        io.reactivex.rxkotlin.DisposableKt.addTo(subscription, getViewDisposables());
    }

    @Override
    public void closeScreen() {
        // Closing also logs out, so cancelling the transfer ends the session before the screen
        // finishes.
        logoutThen(new FinishScreenAction());
    }

    // Opens the support link from the menu links, falling back to the contact form URL.
    private final class LoadContactFormAction extends Lambda implements kotlin.jvm.functions.Function0 {
        LoadContactFormAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            // For example, links titled faq and supportUrl resolve to the second link's URL; with
            // no such link, url_contact_form is opened.
            io.reactivex.disposables.Disposable subscription = SchedulersKt.applySchedulers(ticketsManager.getMenuLinks())
                    .subscribe(new Consumer() {
                        @Override
                        public void accept(Object obj) {
                            openSupportLink((List<MenuLink>) obj);
                        }

                        public final void openSupportLink(List<MenuLink> list) {
                            MenuLink supportLink = null;
                            // The scan stops at the first match, so duplicate titles resolve to
                            // the earliest one; an empty list falls through to the fallback.
                            for (MenuLink link : list) {
                                // Calling equals on the constant tolerates links whose title is
                                // null.
                                if (supportUrlKey.equals(link.getTitle())) {
                                    supportLink = link;
                                    break;
                                }
                            }
                            String url;
                            // The assignment inside the condition means a matching link with a
                            // null URL also takes the fallback.
                            if (supportLink == null || (url = supportLink.getUrl()) == null) {
                                url = application.getString(R.string.url_contact_form);
                                Intrinsics.checkExpressionValueIsNotNull(url, "application.getString(R.string.url_contact_form)");
                            }
                            TransferAccountView view = getView();
                            if (view != null) {
                                view.openUrl(url);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public final void accept(Throwable error) {
                            // A failed menu fetch still opens the contact form URL, so openUrl
                            // runs and clears the loading dialog.
                            TransferAccountView view = getView();
                            if (view != null) {
                                String string = application.getString(R.string.url_contact_form);
                                Intrinsics.checkExpressionValueIsNotNull(string, "application.getString(R.string.url_contact_form)");
                                view.openUrl(string);
                            }
                        }
                    });
            io.reactivex.rxkotlin.DisposableKt.addTo(subscription, getViewDisposables());
            return Unit.INSTANCE;
        }
    }

    private final class FinishScreenAction extends Lambda implements kotlin.jvm.functions.Function0 {
        FinishScreenAction() {
            super(0);
        }

        @Override
        public Object invoke() {
            // Finishes through the view interface; nothing happens when no view is attached.
            TransferAccountView view = getView();
            if (view != null) {
                view.finish();
            }
            return Unit.INSTANCE;
        }
    }
}
