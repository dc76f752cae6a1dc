/*
 * Turns a no-argument function into a click listener that calls it on each click, ignoring which
 * view was clicked.
 */
package com.evvalio.tickets.ui.views;

import android.view.View;

import kotlin.jvm.functions.Function0;

final class RetryClickListener implements View.OnClickListener {
    final Function0 action;

    @Override
    public final void onClick(View view) {
        this.action.invoke();
    }

    RetryClickListener(Function0 action) {
        this.action = action;
    }
}
