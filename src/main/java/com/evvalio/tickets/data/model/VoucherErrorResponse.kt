/*
 * Holds a voucher error as a numeric code, a type and a message.
 */
package com.evvalio.tickets.data.model

data class VoucherErrorResponse(
        val code: Int,
        val type: String,
        val message: String
)
