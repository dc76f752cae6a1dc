package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import android.content.DialogInterface;

/**
 * Adapts a callback to DialogInterface.OnDismissListener; it is invoked on every dismissal.
 */
final class OnDismissWrapper implements DialogInterface.OnDismissListener {

    OnDismissWrapper(l.z.c.a callback) {
        this.callback = callback;
    }

    @Override
    public final void onDismiss(DialogInterface it) {
        callback.b();
    }

    final l.z.c.a callback;
}
