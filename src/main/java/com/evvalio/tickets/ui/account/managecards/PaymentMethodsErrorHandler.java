/*
 * Error consumer for the payment-methods load: it only logs the throwable at debug level through
 * Timber and calls no view method.
 */
package com.evvalio.tickets.ui.account.managecards;

import io.reactivex.functions.Consumer;

final class PaymentMethodsErrorHandler<T> implements Consumer<Throwable> {
	public static final PaymentMethodsErrorHandler INSTANCE = new PaymentMethodsErrorHandler<>();

	@Override
	public final void accept(Throwable error) {
		timber.log.Timber.d(error, "error getting PaymentMethods");
	}
}
