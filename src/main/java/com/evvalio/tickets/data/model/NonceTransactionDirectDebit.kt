/*
 * Direct debit bank details for a payment, all held as plain strings.
 */
package com.evvalio.tickets.data.model

data class NonceTransactionDirectDebit(
    val fullName: String,
    val accountNumber: String,
    val sortCode: String
)
