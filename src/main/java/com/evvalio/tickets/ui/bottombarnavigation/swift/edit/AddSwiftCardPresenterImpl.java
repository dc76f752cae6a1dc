/*
 * Drives the add-card form: it watches connectivity while started, validates a submitted number
 * locally, then asks the swift manager to add the card and reports each outcome to the view. Every
 * subscription goes into the view disposables, which disposeSubscriptions clears, so a result
 * arriving after that is not delivered. Each view call goes through getView and is skipped when it
 * returns null. hasInvalidInput links submitCardNumber to onInputChanged so the invalid-number
 * error is cleared on the next edit.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.ConnectivityServices;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.repository.Validator;
import com.evvalio.tickets.repository.manager.swift.SwiftCardManager;
import com.evvalio.tickets.util.ConnectivityMonitor;
import com.evvalio.tickets.rx.SchedulersKt;
import com.evvalio.tickets.ui.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

public final class AddSwiftCardPresenterImpl extends BasePresenter<AddSwiftCardView> implements AddSwiftCardPresenter {

	/**
	 * Source of both the live connectivity stream and the one-off isConnected check.
	 */
	private final ConnectivityMonitor connectivity;
	private SwiftCardManager swiftManager;
	/**
	 * Set when a submitted number fails validation; cleared by the next input change, which also
	 * clears the view's error.
	 */
	private boolean hasInvalidInput;

	// Bits 2 and 4 of defaults replace the connectivity monitor and the swift manager with the injected ones
	public AddSwiftCardPresenterImpl(AddSwiftCardView view, ConnectivityMonitor rxConnectivity, SwiftCardManager swiftManager, int defaults, kotlin.jvm.internal.DefaultConstructorMarker marker) {
		// Each set bit swaps the passed argument for the service singleton's instance: the
		// activity passes 6, which is 2 | 4, so both come from ConnectivityServices and
		// ManagerServices; with 0 the passed ones are kept.
		this(view, (defaults & 2) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
				(defaults & 4) != 0 ? ManagerServices.INSTANCE.getSwiftManager() : swiftManager);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Only a false emission reaches the view, as a connection snackbar; true emissions are
		// ignored, so regaining a connection shows nothing.
		io.reactivex.disposables.Disposable subscribe = SchedulersKt.applySchedulers(connectivity.observeConnectivity()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
			@Override
			public final void accept(final Boolean connected) {
				if (!connected) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.showSnackbar(R.string.generic_error_connection_message);
					}
				}
			}
		});
		Intrinsics.checkExpressionValueIsNotNull(subscribe, "rxConnectivity.watch()\n \u2026      }\n                }");
		// Added to the view disposables so the activity's onPause, through disposeSubscriptions,
		// stops the watch.
		io.reactivex.rxkotlin.DisposableKt.addTo(subscribe, getViewDisposables());
	}

	@Override
	public void disposeSubscriptions() {
		// clear disposes every held subscription but keeps the container usable, so later
		// subscriptions can still be added.
		getViewDisposables().clear();
	}

	@Override
	public final void submitCardNumber(String cardNumber) {
		Intrinsics.checkParameterIsNotNull(cardNumber, "cardNumber");
		AddSwiftCardView view = getView();
		if (view != null) {
			// Loading is switched on before any check, so each early exit below must switch it off
			// again.
			view.setLoading(true);
		}
		// Offline: no request is made; loading ends and the connection snackbar is shown.
		if (!connectivity.isConnected()) {
			AddSwiftCardView view2 = getView();
			if (view2 != null) {
				view2.setLoading(false);
			}
			AddSwiftCardView view3 = getView();
			if (view3 != null) {
				view3.showSnackbar(R.string.generic_error_connection_message);
			}
		} else if (Validator.INSTANCE.isInvalidCardNumber(cardNumber, true)) {
			// A number the validator rejects sets the flag that lets onInputChanged clear the
			// error on the next edit.
			this.hasInvalidInput = true;
			AddSwiftCardView view2 = getView();
			if (view2 != null) {
				view2.setLoading(false);
			}
			AddSwiftCardView view3 = getView();
			if (view3 != null) {
				view3.showInvalidNumber();
			}
		} else {
			// Valid and online: the add request runs on the schedulers from applySchedulers;
			// success ends loading and hands over to onCardAdded, failure ends loading and shows
			// the generic sorry message without setting hasInvalidInput.
			io.reactivex.disposables.Disposable subscribe = SchedulersKt.applySchedulers(swiftManager.addCard(cardNumber)).subscribe(new io.reactivex.functions.Consumer<SwiftCard>() {
				@Override
				public final void accept(SwiftCard card) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.setLoading(false);
					}
					timber.log.Timber.d("Successfully added swift card %s", card.getCardType());
					AddSwiftCardView view2 = getView();
					if (view2 != null) {
						view2.onCardAdded();
					}
				}
			}, new io.reactivex.functions.Consumer<Throwable>() {
				@Override
				public final void accept(final Throwable error) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.setLoading(false);
					}
					timber.log.Timber.d(error, "error adding card %s", error.getMessage());
					AddSwiftCardView view2 = getView();
					if (view2 != null) {
						view2.showError(R.string.generic_sorry_error_message);
					}
				}
			});
			Intrinsics.checkExpressionValueIsNotNull(subscribe, "swiftManager.addCard(car\u2026ge)\n                    }");
			io.reactivex.rxkotlin.DisposableKt.addTo(subscribe, getViewDisposables());
		}
	}

	@Override
	public final void onInputChanged() {
		// Runs on every edit but acts only once per invalid submission; errors shown through
		// showError don't set the flag and are left as they are.
		if (this.hasInvalidInput) {
			this.hasInvalidInput = false;
			AddSwiftCardView view = getView();
			if (view != null) {
				view.clearError();
			}
		}
	}

	public AddSwiftCardPresenterImpl(AddSwiftCardView view, ConnectivityMonitor rxConnectivity, SwiftCardManager swiftManager) {
		super(view);
		Intrinsics.checkParameterIsNotNull(view, "view");
		Intrinsics.checkParameterIsNotNull(rxConnectivity, "rxConnectivity");
		Intrinsics.checkParameterIsNotNull(swiftManager, "swiftManager");
		this.connectivity = rxConnectivity;
		this.swiftManager = swiftManager;
	}
}
