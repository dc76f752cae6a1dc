/*
 * Dismiss listener that invokes its callback on every dismissal without a null check. It must
 * therefore be built with a non-null callback.
 */
package com.evvalio.tickets.ui.activation;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

final class DismissListener implements DialogInterface.OnDismissListener {
    final Function0 callback;

    @Override // android.content.DialogInterface.OnDismissListener
    public final void onDismiss(DialogInterface dialogInterface) {
        this.callback.invoke();
    }

    DismissListener(Function0 callback) {
        this.callback = callback;
    }
}
