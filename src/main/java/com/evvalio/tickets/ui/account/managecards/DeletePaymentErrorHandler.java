package com.evvalio.tickets.ui.account.managecards;

import j.c.h0.g_2;

/**
 * A single shared stateless instance that logs a failed card deletion.
 */
final class DeletePaymentErrorHandler<T> implements g_2<Throwable> {
	public static final DeletePaymentErrorHandler INSTANCE = new DeletePaymentErrorHandler<>();

	@Override
	public final void a(Throwable error) {
		q.a.a.a(error, "error deleting PaymentMethod");
	}
}
