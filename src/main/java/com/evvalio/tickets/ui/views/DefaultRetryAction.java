/*
 * A shared no-argument function that does nothing and returns Unit. WebViewError uses it as its
 * retry action until a caller sets one.
 */
package com.evvalio.tickets.ui.views;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultRetryAction extends Lambda implements Function0 {
    public static final DefaultRetryAction INSTANCE;

    @Override
    public Object invoke() {
        this.doNothing();
        return Unit.INSTANCE;
    }

    public final void doNothing() {
    }

    DefaultRetryAction() {
        // Arity 0 matches Function0.
        super(0);
    }

    static {
        DefaultRetryAction instance = new DefaultRetryAction();
        INSTANCE = instance;
    }
}
