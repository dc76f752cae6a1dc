package com.evvalio.tickets.util;

import kotlin.Pair;
import kotlin.TuplesKt;

/**
 * Combines its two inputs into one Pair through TuplesKt.to. zipToPair uses it.
 */
public final class PairFunction<I1, I2> implements io.reactivex.functions.BiFunction<I1, I2, Pair<? extends I1, ? extends I2>> {

    public PairFunction() {
    }

    @Override
    public Pair<I1, I2> apply(I1 t1, I2 t2) {
        return TuplesKt.to(t1, t2);
    }
}
