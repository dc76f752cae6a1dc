/*
 * Dismiss listener that runs an optional callback whenever the dialog closes, by any path. When
 * the callback is null, it does nothing.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

final class DismissCallback implements DialogInterface.OnDismissListener {
    final Function0 callback;

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        Function0 onDismiss = this.callback;
        if (onDismiss != null) {
            onDismiss.invoke();
        }
    }

    DismissCallback(Function0 callback, Context context) {
        this.callback = callback;
    }
}
