/*
 * Postal address, held optionally inside a customer issue.
 */
package com.evvalio.tickets.data.model

data class CustomerIssueAddress(
    val line1: String,
    val line2: String,
    val line3: String,
    val city: String,
    val postcode: String
)
