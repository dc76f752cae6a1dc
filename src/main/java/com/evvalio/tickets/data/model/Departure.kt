/*
 * Serializable departure time string with a flag marking it as live.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import java.io.Serializable
import org.joda.time.DateTime

data class Departure(val departureTime: String, val isLiveTime: Boolean) : Serializable {

    /**
     * Parsed again on every access; no DateTime is stored.
     */
    val departureDatetime: DateTime
        get() = DateUtils.parseUtc(departureTime)
}
