package com.evvalio.tickets.util;

import j.c.z;

import l.k_2;

/**
 * Utils to work with singles of pairs
 */
public final class SinglePairs {

    /**
     * zips 2 singles together into a single pair
     */
    public static final <I1, I2> z<k_2<I1, I2>> zipToPair(z<I1> input1, z<I2> input2) {
        // The values of both singles are combined into one k_2 by PairFunction.
        z<k_2<I1, I2>> single = z.a(input1, input2, new PairFunction());
        return single;
    }
}
