/*
 * Orders bus stops by name(), with compareValues placing null names first. Elements that are not
 * BusStop fail with ClassCastException.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.data.model.BusStop;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt;

public final class BusStopNameComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T a, T b) {
        return ComparisonsKt.compareValues(((BusStop) a).name(), ((BusStop) b).name());
    }
}
