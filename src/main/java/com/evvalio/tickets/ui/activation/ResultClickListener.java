/*
 * Button listener that runs an optional callback on click and ignores which dialog and button
 * fired it. A null callback makes the click do nothing beyond the dialog's own closing.
 */
package com.evvalio.tickets.ui.activation;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

final class ResultClickListener implements android.content.DialogInterface.OnClickListener {
    final Function0 callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Function0 onResult = this.callback;
        if (onResult != null) {
            onResult.invoke();
        }
    }

    ResultClickListener(Function0 callback) {
        this.callback = callback;
    }
}
