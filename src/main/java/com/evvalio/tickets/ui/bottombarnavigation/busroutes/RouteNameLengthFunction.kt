/*
 * Gives a route name's length, used as the tie-breaker when sorting route-number suggestions.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes

internal object RouteNameLengthFunction : (String) -> Int {
    override fun invoke(name: String): Int {
        return name.length
    }
}
