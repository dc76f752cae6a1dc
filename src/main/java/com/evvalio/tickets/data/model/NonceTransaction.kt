/*
 * Holds a payment request: a Braintree nonce and device data, the line items, the total, a voucher
 * code, the account balance to use, optional direct debit details, an email address and whether to
 * save the payment method. Instances are built through the nested Builder, either by chaining its
 * setter methods and calling build(), or by assigning its properties inside the companion build
 * block. Fields left unset keep the Builder defaults: empty strings, zero amounts, false, and null
 * for the nonce, direct debit and payment token.
 */
package com.evvalio.tickets.data.model

data class NonceTransaction(
    val braintreePaymentMethodNonce: String?,
    val braintreeDeviceData: String,
    val items: List<NonceTransactionItem>,
    val totalAmount: Float,
    val voucherCode: String,
    val accountBalanceToUse: Float,
    val directDebit: NonceTransactionDirectDebit?,
    val emailAddress: String,
    val savePaymentMethod: Boolean,
    val paymentToken: String?
) {

    /**
     * Mutable staging object; each fluent method returns this same Builder so calls chain, and
     * each build() call copies whatever values are set at that moment.
     */
    class Builder {
        var braintreePaymentMethodNonce: String? = null
        var braintreeDeviceData: String = ""
        /**
         * Defaults to an empty list, so a transaction built without items has an empty list, not
         * null.
         */
        var items: List<NonceTransactionItem> = mutableListOf()
        var totalAmount: Float = 0f
        var voucherCode: String = ""
        var accountBalanceToUse: Float = 0f
        var directDebit: NonceTransactionDirectDebit? = null
        var emailAddress: String = ""
        var savePaymentMethod: Boolean = false
        var paymentToken: String? = null

        fun braintreePaymentMethodNonce(braintreePaymentMethodNonce: String) =
            apply { this.braintreePaymentMethodNonce = braintreePaymentMethodNonce }

        fun braintreeDeviceData(braintreeDeviceData: String) =
            apply { this.braintreeDeviceData = braintreeDeviceData }

        fun items(items: List<NonceTransactionItem>) = apply { this.items = items }

        fun totalAmount(totalAmount: Float) = apply { this.totalAmount = totalAmount }

        fun voucherCode(voucherCode: String) = apply { this.voucherCode = voucherCode }

        fun accountBalanceToUse(accountBalanceToUse: Float) = apply { this.accountBalanceToUse = accountBalanceToUse }

        /**
         * Unlike the fields, the nonce and direct debit setters take non-null values; to keep
         * either null, leave it unset.
         */
        fun directDebit(directDebit: NonceTransactionDirectDebit) = apply { this.directDebit = directDebit }

        fun emailAddress(emailAddress: String) = apply { this.emailAddress = emailAddress }

        fun savePaymentMethod(savePaymentMethod: Boolean) = apply { this.savePaymentMethod = savePaymentMethod }

        fun paymentToken(paymentToken: String?) = apply { this.paymentToken = paymentToken }

        fun build() = NonceTransaction(
            braintreePaymentMethodNonce,
            braintreeDeviceData,
            items,
            totalAmount,
            voucherCode,
            accountBalanceToUse,
            directDebit,
            emailAddress,
            savePaymentMethod,
            paymentToken
        )
    }

    companion object {
        /**
         * Runs block with a new Builder as receiver; e.g. build { totalAmount = 4.5f } gives that
         * total and defaults for every other field.
         */
        inline fun build(block: Builder.() -> Unit) = Builder().apply(block).build()
    }
}
