package com.evvalio.tickets.ui.account.transfer;

import j.c.h0.g_2;

import l.s;

/**
 * The Boolean is ignored, so the callback runs for true and false alike.
 */
final class LogoutResultHandler<T> implements g_2<Boolean> {
    final l.z.c.a onSuccess;

    LogoutResultHandler(l.z.c.a onSuccess) {
        this.onSuccess = onSuccess;
    }

    @Override
    public final void a(Boolean result) {
        l.z.c.a callback = onSuccess;
        if (callback != null) {
            s unit = (s) callback.b();
        }
    }
}
