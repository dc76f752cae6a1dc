/*
 * Carries the account, email address and product references sent for validation.
 */
package com.evvalio.tickets.data.model

data class VoucherValidationRequest (
    val accountId: String,
    val emailAddress: String,
    val products: List<Int>)
