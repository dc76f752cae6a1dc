/*
 * Success consumer for a logout stream: on each emitted Boolean it runs the stored callback if one
 * was given, and it does not check whether the value is true or false.
 */
package com.evvalio.tickets.ui.account.transfer;

import io.reactivex.functions.Consumer;

import kotlin.Unit;

final class LogoutResultHandler<T> implements Consumer<Boolean> {
    final kotlin.jvm.functions.Function0 onSuccess;

    LogoutResultHandler(kotlin.jvm.functions.Function0 onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    public final void accept(Boolean result) {
        kotlin.jvm.functions.Function0 callback = onSuccess;
        if (callback != null) {
            // The returned Unit is cast and discarded; the callback is run only for its side
            // effects.
            Unit unit = (Unit) callback.invoke();
        }
    }
}
