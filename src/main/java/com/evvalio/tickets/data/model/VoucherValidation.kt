/*
 * Holds one voucher as returned by validation: its type, validity window, use limits, past
 * redemptions, optional value, covered product references and status.
 */
package com.evvalio.tickets.data.model

data class VoucherValidation (
    val code: String,
    val voucherType: VoucherType = VoucherType.UNKNOWN,
    val description: String,
    val startDate: String,
    val endDate: String,
    val multiUse: Boolean,
    val redemptionLimit: Int,
    val redemptions: List<VoucherRedemption>,
    val value: VoucherValue?,
    val productRefs: List<Int>,
    val assignedEmail: String,
    val status: String,
    val id: String)
