/*
 * Wraps WotdPrefs.clear as a no-argument function object bound to one WotdPrefs receiver, so
 * WordOfTheDayRepository can wipe the word-of-the-day preferences without holding WotdPrefs
 * itself.
 */
package com.evvalio.tickets.analytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

final class ClearWotdAction extends FunctionReference implements Function0 {
    @Override
    public Object invoke() {
        // Function0 must return an object, so Unit.INSTANCE is returned after the clear has run.
        invokeClear();
        return Unit.INSTANCE;
    }

    public final void invokeClear() {
        // The receiver is the WotdPrefs passed to the constructor, and clearPrefs is the static
        // bridge to its private clear.
        WotdPrefs.clearPrefs((WotdPrefs) this.receiver);
    }

    ClearWotdAction(WotdPrefs wotdPrefs) {
        super(0, wotdPrefs);
    }

    @Override
    public final String getName() {
        return "clear";
    }

    @Override
    public final KDeclarationContainer getOwner() {
        return Reflection.getOrCreateKotlinClass(WotdPrefs.class);
    }

    @Override
    public final String getSignature() {
        return "clear()V";
    }
}
