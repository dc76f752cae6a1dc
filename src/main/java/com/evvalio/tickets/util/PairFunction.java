package com.evvalio.tickets.util;

import l.k_2;
import l.o_2;

/**
 * Combines its two inputs into one k_2 through o_2.a. zipToPair uses it.
 */
public final class PairFunction<I1, I2> implements j.c.h0.c<I1, I2, k_2<? extends I1, ? extends I2>> {

    public PairFunction() {
    }

    @Override
    public k_2<I1, I2> a(I1 t1, I2 t2) {
        return o_2.a(t1, t2);
    }
}
