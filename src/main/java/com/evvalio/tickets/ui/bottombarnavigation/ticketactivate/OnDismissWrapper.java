/*
 * Adapts a no-argument callback into a dialog dismiss listener; the callback must be non-null,
 * because it is invoked without a check.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import android.content.DialogInterface;

final class OnDismissWrapper implements DialogInterface.OnDismissListener {

    OnDismissWrapper(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        callback.invoke();
    }

    final kotlin.jvm.functions.Function0 callback;
}
