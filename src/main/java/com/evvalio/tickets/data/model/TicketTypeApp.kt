/*
 * Holds a ticket type's app visibility and purchase window as strings, and answers purchase checks
 * by parsing the purchase bounds as UTC on every call.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import java.io.Serializable

data class TicketTypeApp (
        val appVisibleFrom: String,
        val appVisibleTo: String,
        val appBuyFrom: String,
        val appBuyTo: String
) : Serializable {

    val appBuyFromDt
        get() = DateUtils.parseUtc(appBuyFrom)

    private val appBuyToDt
        get() = DateUtils.parseUtc(appBuyTo)

    fun canBeBought(): Boolean {
        return appBuyFromDt.isBeforeNow && appBuyToDt.isAfterNow
    }
    fun canBeBoughtNowOrFuture(): Boolean {
        // True while the purchase window is still open or has not yet started.
        return !appBuyToDt.isBeforeNow
    }
}
