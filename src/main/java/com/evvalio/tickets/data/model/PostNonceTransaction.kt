/*
 * Collects the details of a ticket purchase paid with a Braintree payment method nonce, and
 * converts them into the NonceTransaction request model. Values can be set through the Kotlin
 * constructor, through the chained Builder setters, or through the build DSL, which runs a lambda
 * on a fresh Builder. Any Builder field left unset keeps its default (empty strings, zero, false,
 * null or UNKNOWN). toNonceTransaction then packs the ticket fields into one NonceTransactionItem
 * and attaches direct debit details only when isDirectDebit is set.
 */
package com.evvalio.tickets.data.model

import java.util.Arrays

data class PostNonceTransaction(
    val braintreePaymentMethodNonce: String,
    val deviceData: String,
    val ticketTypeId: String,
    val ticketQty: Int,
    val swiftCardNumber: String,
    val activationDate: String,
    val total: Float,
    val emailAddress: String,
    val isDirectDebit: Boolean,
    val nonceTransactionDirectDebit: NonceTransactionDirectDebit?,
    val nonceTransactionItemType: NonceTransactionItemType,
    val savePaymentMethod: Boolean,
    val paymentToken: String?
) {

    /**
     * Arguments are passed by position, so this list must follow the primary constructor's
     * parameter order; swapping two same-typed String fields would still compile but mix up their
     * values.
     */
    private constructor(builder: Builder) : this(
        builder.braintreePaymentMethodNonce,
        builder.deviceData,
        builder.ticketTypeId,
        builder.ticketQty,
        builder.swiftCardNumber,
        builder.activationDate,
        builder.total,
        builder.emailAddress,
        builder.isDirectDebit,
        builder.nonceTransactionDirectDebit,
        builder.nonceTransactionItemType,
        builder.savePaymentMethod,
        builder.paymentToken
    )

    companion object {

        // Because block runs on a new Builder, a field the lambda never assigns is taken from the
        // Builder defaults; for example, omitting ticketQty yields 0.
        inline fun build(block: Builder.() -> Unit): PostNonceTransaction {
            return Builder().apply(block).build()
        }
    }

    /**
     * Mutable staging object whose public vars can be assigned directly in the DSL or through the
     * fluent setters below, with the same effect either way.
     */
    class Builder {
        var braintreePaymentMethodNonce: String = ""
        var deviceData: String = ""
        var ticketTypeId: String = ""
        var ticketQty: Int = 0
        var swiftCardNumber: String = ""
        var activationDate: String = ""
        var total: Float = 0f
        var emailAddress: String = ""
        var isDirectDebit: Boolean = false
        var nonceTransactionDirectDebit: NonceTransactionDirectDebit? = null
        /**
         * UNKNOWN is the fallback when the caller never chooses an item type.
         */
        var nonceTransactionItemType: NonceTransactionItemType = NonceTransactionItemType.UNKNOWN
        var savePaymentMethod: Boolean = false
        var paymentToken: String? = null

        /**
         * Each setter returns this same Builder via apply, so calls can be chained in any order
         * and a later call overwrites an earlier one.
         */
        fun braintreePaymentMethodNonce(
            braintreePaymentMethodNonce: String
        ): Builder = apply {
            this.braintreePaymentMethodNonce = braintreePaymentMethodNonce
        }

        fun deviceData(
            deviceData: String
        ): Builder = apply {
            this.deviceData = deviceData
        }

        fun ticketTypeId(
            ticketTypeId: String
        ): Builder = apply {
            this.ticketTypeId = ticketTypeId
        }

        fun ticketQty(
            ticketQty: Int
        ): Builder = apply {
            this.ticketQty = ticketQty
        }

        fun swiftCardNumber(
            swiftCardNumber: String
        ): Builder = apply {
            this.swiftCardNumber = swiftCardNumber
        }

        fun activationDate(
            activationDate: String
        ): Builder = apply {
            this.activationDate = activationDate
        }

        fun total(
            total: Float
        ): Builder = apply {
            this.total = total
        }

        fun emailAddress(
            emailAddress: String
        ): Builder = apply {
            this.emailAddress = emailAddress
        }

        fun isDirectDebit(
            isDirectDebit: Boolean
        ): Builder = apply {
            this.isDirectDebit = isDirectDebit
        }

        fun nonceTransactionDirectDebit(
            nonceTransactionDirectDebit: NonceTransactionDirectDebit?
        ): Builder = apply {
            this.nonceTransactionDirectDebit = nonceTransactionDirectDebit
        }

        fun nonceTransactionItemType(
            nonceTransactionItemType: NonceTransactionItemType
        ): Builder = apply {
            this.nonceTransactionItemType = nonceTransactionItemType
        }

        fun savePaymentMethod(
            savePaymentMethod: Boolean
        ): Builder = apply {
            this.savePaymentMethod = savePaymentMethod
        }

        fun paymentToken(
            paymentToken: String?
        ): Builder = apply {
            this.paymentToken = paymentToken
        }

        /**
         * Reads the Builder's current values when called, so one Builder can produce several
         * instances, each reflecting the fields as they stand at that moment.
         */
        fun build(): PostNonceTransaction {
            return PostNonceTransaction(this)
        }
    }

    /**
     * Produces a request with exactly one item, built from nonceTransactionItemType, ticketTypeId,
     * ticketQty, swiftCardNumber and activationDate.
     */
    fun toNonceTransaction(): NonceTransaction {
        val builder = NonceTransaction.Builder()
            .braintreePaymentMethodNonce(braintreePaymentMethodNonce)
            .braintreeDeviceData(deviceData)
            .items(
                Arrays.asList(
                    NonceTransactionItem(nonceTransactionItemType, ticketTypeId, ticketQty, swiftCardNumber, activationDate)
                )
            )
            .totalAmount(total)
            .emailAddress(emailAddress)
            .savePaymentMethod(savePaymentMethod)
            .paymentToken(paymentToken)
        // Direct debit details are only attached when paying by direct debit
        if(isDirectDebit) {
            // With isDirectDebit true but no direct debit details, nothing is attached; with
            // isDirectDebit false, any stored details are ignored.
            nonceTransactionDirectDebit?.run {
                builder.directDebit(this)
            }
        }
        return builder.build()
    }
}
