/*
 * Pairs a validity flag with an optional voucher, built either directly or through a Builder that
 * starts as invalid with no voucher.
 */
package com.evvalio.tickets.data.model

data class VoucherValidationResponse(val valid:Boolean, val voucher:VoucherValidation?) {
    private constructor(builder: Builder) : this(builder.valid, builder.voucher)

    companion object {
        // Runs the block against a fresh Builder, then builds the response.
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }

    class Builder {
        var valid: Boolean = false
        var voucher: VoucherValidation? = null

        fun valid(valid: Boolean) = apply { this.valid = valid }
        /**
         * Takes a non-null voucher, so voucher stays null unless this is called.
         */
        fun voucher(voucher: VoucherValidation) = apply { this.voucher = voucher }

        fun build() = VoucherValidationResponse(this)
    }
}
