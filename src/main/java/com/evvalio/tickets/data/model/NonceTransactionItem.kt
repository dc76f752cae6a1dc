/*
 * Immutable data record for one ticket line in a transaction.
 */
package com.evvalio.tickets.data.model

data class NonceTransactionItem(
    val type: NonceTransactionItemType,
    val ticketTypeId: String,
    val quantity: Int,
    val swiftCardNumber: String,
    val activationDate: String
)
