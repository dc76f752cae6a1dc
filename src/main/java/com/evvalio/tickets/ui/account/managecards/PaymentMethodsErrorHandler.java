package com.evvalio.tickets.ui.account.managecards;

import j.c.h0.g_2;

/**
 * A single shared stateless instance that logs a failed card load.
 */
final class PaymentMethodsErrorHandler<T> implements g_2<Throwable> {
	public static final PaymentMethodsErrorHandler INSTANCE = new PaymentMethodsErrorHandler<>();

	@Override
	public final void a(Throwable error) {
		q.a.a.a(error, "error getting PaymentMethods");
	}
}
