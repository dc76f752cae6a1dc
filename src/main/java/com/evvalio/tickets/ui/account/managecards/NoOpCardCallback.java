/*
 * Default remove callback for the cards adapter. The static block builds one shared instance, and
 * its invoke casts the argument to PaymentCard, ignores it and returns Unit.
 */
package com.evvalio.tickets.ui.account.managecards;

import com.evvalio.tickets.data.model.PaymentCard;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class NoOpCardCallback extends Lambda implements Function1 {
    public static final NoOpCardCallback INSTANCE;

    public final void onCardSelected(PaymentCard it) {
    }

    @Override
    public Object invoke(Object p1) {
        onCardSelected((PaymentCard) p1);
        return Unit.INSTANCE;
    }

    NoOpCardCallback() {
        super(1);
    }

    static {
        NoOpCardCallback noOpCallback = new NoOpCardCallback();
        INSTANCE = noOpCallback;
    }
}
