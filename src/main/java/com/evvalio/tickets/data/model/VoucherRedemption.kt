/*
 * Records one voucher redemption by transaction id, date string and account id.
 */
package com.evvalio.tickets.data.model

data class VoucherRedemption(
        val txnId: String,
        val date: String,
        val accountId: String
)
