/*
 * Adapts a no-argument callback into a click listener for the dialog's OK button; a null callback
 * makes clicks do nothing, and the callback's result is dropped.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import android.view.View;

import kotlin.Unit;

final class OnClickWrapper implements View.OnClickListener {

    final kotlin.jvm.functions.Function0 callback;

    OnClickWrapper(kotlin.jvm.functions.Function0 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(View it) {
        kotlin.jvm.functions.Function0 action = this.callback;
        if (action != null) {
            Unit result = (Unit) action.invoke();
        }
    }
}
