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

import l.z.d.h_2;

public final class AddSwiftCardPresenterImpl extends BasePresenter<AddSwiftCardView> implements AddSwiftCardPresenter {

	private final ConnectivityMonitor connectivity;
	private SwiftCardManager swiftManager;
	/**
	 * Set only when validation rejects a number, so onInputChanged clears that error once, on the
	 * next edit.
	 */
	private boolean hasInvalidInput;

	// Bits 2 and 4 of defaults replace the connectivity monitor and the swift manager with the injected ones
	public AddSwiftCardPresenterImpl(AddSwiftCardView view, ConnectivityMonitor rxConnectivity, SwiftCardManager swiftManager2, int defaults, l.z.d.e_2 marker) {
		// Defaults 6 replaces both arguments with service singletons; with 0 the passed values are
		// kept, and the three-argument constructor rejects nulls.
		this(view, (defaults & 2) != 0 ? ConnectivityServices.INSTANCE.getRxConnectivity() : rxConnectivity,
				(defaults & 4) != 0 ? ManagerServices.INSTANCE.getSwiftManager() : swiftManager2);
	}

	@Override
	public final void onStart() {
		super.onStart();
		// Shows the connection snackbar every time the monitor reports disconnected; connected
		// values do nothing.
		j.c.e0.c subscribe = SchedulersKt.applySchedulers(connectivity.observeConnectivity()).subscribe(new j.c.h0.g_2<Boolean>() {
			@Override
			public final void a(final Boolean connected) {
				if (!connected) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.showSnackbar(R.string.generic_error_connection_message);
					}
				}
			}
		});
		h_2.a(subscribe, "rxConnectivity.watch()\n \u2026      }\n                }");
		j.c.m0.a.a(subscribe, getViewDisposables());
	}

	@Override
	public void disposeSubscriptions() {
		getViewDisposables().dispose();
	}

	/**
	 * Loading is shown first, and every branch that starts no request turns it off before showing
	 * its message.
	 */
	@Override
	public final void submitCardNumber(String cardNumber) {
		h_2.b(cardNumber, "cardNumber");
		AddSwiftCardView view = getView();
		if (view != null) {
			view.setLoading(true);
		}
		// Connectivity is checked before validation, so no invalid-number error appears while
		// offline.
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
			// Success and failure both turn loading off before navigating or showing a message;
			// the request goes with the view disposables that disposeSubscriptions disposes.
			j.c.e0.c subscribe = SchedulersKt.applySchedulers(swiftManager.addCard(cardNumber)).a(new j.c.h0.g_2<SwiftCard>() {
				@Override
				public final void a(SwiftCard card) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.setLoading(false);
					}
					q.a.a.a("Successfully added swift card %s", card.getCardType());
					AddSwiftCardView view2 = getView();
					if (view2 != null) {
						view2.onCardAdded();
					}
				}
			}, new j.c.h0.g_2<Throwable>() {
				@Override
				public final void a(final Throwable error) {
					AddSwiftCardView view = getView();
					if (view != null) {
						view.setLoading(false);
					}
					q.a.a.a(error, "error adding card %s", error.getMessage());
					AddSwiftCardView view2 = getView();
					if (view2 != null) {
						// hasInvalidInput stays false here, so typing does not clear this message.
						view2.showError(R.string.generic_sorry_error_message);
					}
				}
			});
			h_2.a(subscribe, "swiftManager.addCard(car\u2026ge)\n                    }");
			j.c.m0.a.a(subscribe, getViewDisposables());
		}
	}

	@Override
	public final void onInputChanged() {
		if (this.hasInvalidInput) {
			this.hasInvalidInput = false;
			AddSwiftCardView view = getView();
			if (view != null) {
				view.clearError();
			}
		}
	}

	/**
	 * All three arguments must be non-null.
	 */
	public AddSwiftCardPresenterImpl(AddSwiftCardView view, ConnectivityMonitor rxConnectivity, SwiftCardManager swiftManager2) {
		super(view);
		h_2.b(view, "view");
		h_2.b(rxConnectivity, "rxConnectivity");
		h_2.b(swiftManager2, "swiftManager");
		this.connectivity = rxConnectivity;
		this.swiftManager = swiftManager2;
	}
}
