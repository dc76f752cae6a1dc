/*
 * Serializable disruption record whose start and end dates stay as strings, parsed into DateTime
 * values only when read.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import java.io.Serializable
import java.util.Collections
import org.joda.time.DateTime

data class Disruption(
    val id: String,
    val reason: String,
    val summary: String,
    val timeFrame: String,
    val detail: String,
    val startDate: String,
    val endDate: String,
    val affectedServices: List<String> = Collections.emptyList()
) : Serializable {

    /**
     * The short form leaves summary, timeFrame and detail empty, with affectedServices at its
     * empty-list default.
     */
    constructor(id: String, reason: String, startDate: String, endDate: String)
            : this(id, reason, "", "", "", startDate, endDate)

    /**
     * Each read calls DateUtils.parseUtc again; nothing is cached.
     */
    val endDatetime: DateTime
        get() = DateUtils.parseUtc(endDate)

    val startDatetime: DateTime
        get() = DateUtils.parseUtc(startDate)
}
