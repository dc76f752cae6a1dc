/*
 * Error consumer for the card-delete subscription: it logs the throwable at debug level through
 * Timber and does nothing else.
 */
package com.evvalio.tickets.ui.account.managecards;

import io.reactivex.functions.Consumer;

final class DeletePaymentErrorHandler<T> implements Consumer<Throwable> {
	public static final DeletePaymentErrorHandler INSTANCE = new DeletePaymentErrorHandler<>();

	@Override
	public final void accept(Throwable error) {
		timber.log.Timber.d(error, "error deleting PaymentMethod");
	}
}
