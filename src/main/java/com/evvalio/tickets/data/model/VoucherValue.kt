/*
 * Describes a voucher's value as a value type and an amount, and turns it into a discount against
 * a cost. Its Builder defaults to UNKNOWN type and zero amount, so a fixed discount of zero
 * results unless both are set.
 */
package com.evvalio.tickets.data.model

data class VoucherValue (
    val valueType: VoucherValueType,
    val amount: Float) {
    private constructor(builder: Builder) : this(builder.valueType, builder.amount)

    companion object {
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        var amount: Float = 0.0f
        var valueType: VoucherValueType = VoucherValueType.UNKNOWN

        fun valueType(valueType: VoucherValueType) = apply { this.valueType = valueType }
        fun amount(amount: Float) = apply { this.amount = amount }

        fun build() = VoucherValue(this)
    }

    // Percentage vouchers take a share of the cost; any other type is a fixed amount.
    fun calculateDiscount(cost: Float): Float = when (this.valueType) {
        // For example, amount 15 on a cost of 40 gives 40 * 15 / 100 = 6.
        VoucherValueType.PERCENTAGE -> cost * this.amount / 100.0f
        else -> this.amount
    }
}
