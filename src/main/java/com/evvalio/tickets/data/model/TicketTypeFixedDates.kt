/*
 * Serializable record of a ticket type's fixed date range; each date property parses its string as
 * UTC again on every read.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import java.io.Serializable

data class TicketTypeFixedDates(
        val fixedDateFrom: String,
        val fixedDateTo: String,
        val active: Boolean,
        val id: Int,
        val createdAt: String,
        val updatedAt: String?
): Serializable {

    val fixedDateFromDt
        get() = DateUtils.parseUtc(fixedDateFrom)

    val fixedDateToDt
        get() = DateUtils.parseUtc(fixedDateTo)
}
