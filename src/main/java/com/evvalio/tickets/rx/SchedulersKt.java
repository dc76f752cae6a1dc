package com.evvalio.tickets.rx;

import j.c.g_2;
import j.c.l_2;
import j.c.q_2;
import j.c.z;

// Subscribes on a background scheduler and delivers results on the Android main thread.
public final class SchedulersKt {
    /**
     * Each overload applies the same two scheduler calls, so every stream type switches threads
     * the same way.
     */
    public static final <T> q_2<T> applyWebSchedulers(q_2<T> $this$applyWebSchedulers) {
        // The order matters: the first call sets where the work runs, and the second sets where
        // results are delivered.
        return $this$applyWebSchedulers.subscribeOn(j.c.n0.b.b()).observeOn(j.c.d0.c.a.a());
    }
    
    /**
     * Same pair of schedulers as above, for this stream type.
     */
    public static final <T> z<T> applyWebSchedulers(z<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.b(j.c.n0.b.b()).a(j.c.d0.c.a.a());
    }
    
    public static final <T> l_2<T> applyWebSchedulers(l_2<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.b(j.c.n0.b.b()).a(j.c.d0.c.a.a());
    }
    
    public static final <T> g_2<T> applyWebSchedulers(g_2<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.b(j.c.n0.b.b()).a(j.c.d0.c.a.a());
    }
    
    /**
     * The same scheduler pair is applied to this stream type too, which emits no values.
     */
    public static final j.c.b applyWebSchedulers(j.c.b $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.b(j.c.n0.b.b()).a(j.c.d0.c.a.a());
    }
}
