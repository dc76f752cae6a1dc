package com.evvalio.tickets.util;

import io.reactivex.Single;

import kotlin.Pair;

/**
 * Utils to work with singles of pairs
 */
public final class SinglePairs {

    /**
     * zips 2 singles together into a single pair
     */
    public static final <I1, I2> Single<Pair<I1, I2>> zipToPair(Single<I1> input1, Single<I2> input2) {
        // The values of both singles are combined into one Pair by PairFunction.
        Single<Pair<I1, I2>> single = Single.zip(input1, input2, new PairFunction());
        return single;
    }
}
