/*
 * Adapts an optional callback to a dialog button listener. It runs the callback on click, ignores
 * which dialog and button fired, and does nothing when the callback is null.
 */
package com.evvalio.tickets.ui.activation;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

final class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 onConfirm = this.callback;
        if (onConfirm != null) {
            onConfirm.invoke();
        }
    }

    ConfirmClickListener(Function0 callback) {
        this.callback = callback;
    }
}
