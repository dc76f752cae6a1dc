package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import android.view.View;

import l.s;

/**
 * Adapts a possibly null callback to a click listener. With a null callback, clicks do nothing.
 */
final class OnClickWrapper implements View.OnClickListener {

    final l.z.c.a callback;

    OnClickWrapper(l.z.c.a callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View it) {
        l.z.c.a action = this.callback;
        if (action != null) {
            s result = (s) action.b();
        }
    }
}
