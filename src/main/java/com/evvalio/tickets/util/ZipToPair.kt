package com.evvalio.tickets.util

import io.reactivex.Single

/** Kotlin form of SinglePairs.zipToPair: both singles' values as one pair. */
fun <A, B> Single<A>.zipToPair(other: Single<B>): Single<Pair<A, B>> = SinglePairs.zipToPair(this, other)
