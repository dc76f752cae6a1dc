/*
 * Wraps a ManageCardsPresenter as a one-argument function so the adapter can call it. invoke casts
 * its argument to PaymentCard, forwards it to the presenter's onRemoveCard and returns Unit. The
 * name, owner and signature describe that presenter method for reflection.
 */
package com.evvalio.tickets.ui.account.managecards;

import com.evvalio.tickets.data.model.PaymentCard;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class RemoveCardReference extends FunctionReference implements Function1 {
    @Override
    public final String getName() {
        return "onRemoveCard";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(ManageCardsPresenter.class);
    }

    @Override
    public final String getSignature() {
        return "onRemoveCard(Lcom/evvalio/tickets/data/model/PaymentCard;)V";
    }

    RemoveCardReference(ManageCardsPresenter presenter) {
        // The presenter becomes the receiver that onRemoveCard later casts back.
        super(1, presenter);
    }

    public final void onRemoveCard(PaymentCard p1) {
        ((ManageCardsPresenter) this.receiver).onRemoveCard(p1);
    }

    @Override
    public Object invoke(Object p1) {
        onRemoveCard((PaymentCard) p1);
        return Unit.INSTANCE;
    }
}
