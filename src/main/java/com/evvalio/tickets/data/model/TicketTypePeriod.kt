/*
 * Serializable record of a named ticket period, with its type and numeric value kept as given.
 */
package com.evvalio.tickets.data.model

import java.io.Serializable

data class TicketTypePeriod(
        val periodName: String,
        val periodType: String,
        val periodValue: Int,
        val id: Int,
        val createdAt: String,
        val updatedAt: String?
) : Serializable
