/*
 * Orders routes by the time of their first departure; both routes must be non-null with at least
 * one departure.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes

import com.evvalio.tickets.data.model.BusRoute

class RouteDepartureComparator : Comparator<BusRoute?> {
    override fun compare(a: BusRoute?, b: BusRoute?): Int = compareValues(a!!.departures!![0].departureDatetime, b!!.departures!![0].departureDatetime)
}
