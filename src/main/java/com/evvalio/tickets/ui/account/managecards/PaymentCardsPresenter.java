/*
 * Presenter for the manage-cards screen: it loads a user's payment cards from the account
 * repository and hands them to the view, and it deletes a card once the view has confirmed it.
 * loadCards stores the user id that removeCard later reuses, so loadCards has to run before
 * removeCard. Both requests go through applySchedulers, and each subscription joins the view
 * disposables. Each view call is skipped when no view is attached. A successful delete reloads the
 * whole list by calling loadCards again.
 */
package com.evvalio.tickets.ui.account.managecards;

import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.PaymentCard;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.rx.SchedulersKt;
import com.evvalio.tickets.ui.BasePresenter;

import io.reactivex.functions.Consumer;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentCardsPresenter extends BasePresenter<ManageCardsView> implements ManageCardsPresenter {

	/**
	 * Set by loadCards and read by removeCard, both for the delete request and for the reload that
	 * follows it.
	 */
	private String userId;
	private final AccountRepository accountManager;

	// Bit 2 of defaults selects the shared account manager instead of the given one.
	public PaymentCardsPresenter(ManageCardsView bottomBarNavigationView, AccountRepository accountManager, int defaults, DefaultConstructorMarker marker) {
		this(bottomBarNavigationView, (defaults & 2) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager);
	}

	public PaymentCardsPresenter(ManageCardsView mainView, AccountRepository accountManager) {
		super(mainView);
		this.accountManager = accountManager;
	}

	@Override
	public void loadCards(String userId) {
		Intrinsics.checkParameterIsNotNull(userId, "userId");
		this.userId = userId;

		// Progress is switched on before the request starts; a null view skips it, and the request
		// still runs.
		ManageCardsView view = getView();
		if (view != null) {
			view.showProgress(true);
		}

		// The raw Consumer<Object> casts each emission to List<PaymentCard> before showing it;
		// failures go to PaymentMethodsErrorHandler, which only logs them, so no view method runs
		// on a failed load.
		io.reactivex.disposables.Disposable subscription = SchedulersKt.applySchedulers(accountManager.getPaymentMethods(userId))
				.subscribe(
						new Consumer<Object>() {
							public final void onCardsLoaded(List<PaymentCard> list) {
								ManageCardsView view = getView();
								if (view != null) {
									Intrinsics.checkExpressionValueIsNotNull(list, "it");
									view.showCards(list);
								}
							}

							@Override
							public void accept(Object obj) {
								onCardsLoaded((List<PaymentCard>) obj);
							}
						},
						PaymentMethodsErrorHandler.INSTANCE
				);

		// addTo puts the subscription into the composite returned by getViewDisposables, so
		// clearing that composite disposes a load still in flight.
		io.reactivex.rxkotlin.DisposableKt.addTo(subscription, getViewDisposables());
	}

	@Override
	public void onRemoveCard(PaymentCard card) {
		Intrinsics.checkParameterIsNotNull(card, "card");
		ManageCardsView view = getView();
		if (view != null) {
			view.showRemoveConfirmation(card);
		}
	}

	@Override
	public void removeCard(PaymentCard card) {
		Intrinsics.checkParameterIsNotNull(card, "card");
		// Deletes by the stored userId and the card's id. A true result triggers a full reload,
		// false shows the view's generic error, and a thrown error is only logged by
		// DeletePaymentErrorHandler.
		io.reactivex.disposables.Disposable subscripion = SchedulersKt.applySchedulers(accountManager.deletePaymentMethod(userId, card.getId()))
				.subscribe(
						new Consumer<Boolean>() {
							public final void onCardDeleted(Boolean it) {
								Intrinsics.checkExpressionValueIsNotNull(it, "it");
								if (it.booleanValue()) {
									// Reloading also calls showProgress(true) again before the new
									// list arrives.
									loadCards(userId);
								} else {
									ManageCardsView view = getView();
									if (view != null) {
										view.showError();
									}
								}
							}

							@Override
							public void accept(Boolean aBoolean) {
								onCardDeleted(aBoolean);
							}
						},
						DeletePaymentErrorHandler.INSTANCE
				);

		io.reactivex.rxkotlin.DisposableKt.addTo(subscripion, getViewDisposables());
	}
}
