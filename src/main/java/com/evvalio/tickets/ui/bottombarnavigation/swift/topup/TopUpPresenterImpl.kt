/*
 * Drives a Swift card top-up screen: it turns a chosen amount into what is still owed after any
 * voucher discount and account credit, then runs a Braintree drop-in payment and posts the
 * resulting nonce. onCardSelected must come first, because it sets the lateinit card and option
 * list and starts the credit and account loads. Those asynchronous results feed back through
 * onAmountChanged, which every balance or voucher change replays with the stored topUpAmount.
 * Voucher codes pass through validateVoucher and then applyVoucher, which either stores a discount
 * or re-reads the credit balance. onBuyClicked opens the payment dialog for payableAmount, and
 * onActivityResult hands its result on to postNonceTransaction.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.topup

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.models.PaymentMethodNonce
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AppHolder
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.NonceTransactionItemType
import com.evvalio.tickets.data.model.PostNonceTransaction
import com.evvalio.tickets.data.model.PostTransactionErrorResponse
import com.evvalio.tickets.data.model.PostTransactionSuccessResponse
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.UserAccount
import com.evvalio.tickets.data.model.VoucherType
import com.evvalio.tickets.data.model.VoucherValidation
import com.evvalio.tickets.data.model.VoucherValidationResultEnum
import com.evvalio.tickets.data.source.AccountRepository
import com.evvalio.tickets.data.source.PaymentRepository
import com.evvalio.tickets.data.source.VoucherRepository
import com.evvalio.tickets.repository.Validator
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.rxkotlin.addTo
import kotlin.math.max
import kotlin.math.min

class TopUpPresenterImpl(view: SwiftTopUpView,
                         private val accountManager: AccountRepository = ManagerServices.INSTANCE.accountManager,
                         private val paymentManager: PaymentRepository = ManagerServices.INSTANCE.paymentManager,
                         private val voucherManager: VoucherRepository = ManagerServices.INSTANCE.voucherManager,
                         private val res: Resources = AppHolder.INSTANCE.application.resources) : BasePresenter<SwiftTopUpView>(view),
        SwiftTopUpPresenter {

    /**
     * Set only by onCardSelected, so convertToPayableAmount, onAmountChanged and
     * postNonceTransaction throw if they run before a card is chosen.
     */
    private lateinit var swiftCard: SwiftCard
    /**
     * Option values whose indexes match the buttons that updateTopUpButtons enables or disables.
     */
    private lateinit var topupAmounts: IntArray

    //The account's remaining credit balance
    private var creditBalance: Float = 0f
    /**
     * The last amount given to onAmountChanged, counted in days or in money depending on the card
     * type. It is replayed whenever the credit or the voucher changes.
     */
    private var topUpAmount: Float = 0f
    // What is left to pay for topUpAmount after the day rate, the voucher and the credit.
    private var payableAmount: Float = 0f
    /**
     * Holds only non-credit vouchers accepted by applyVoucher; null means no discount is taken.
     */
    private var voucherValidation: VoucherValidation? = null
    private var userAccount: UserAccount? = null
    /**
     * Assigned by loadUserAccount or onEmailEntered. Reading it before either has run throws, so
     * validateVoucher and onBuyClicked depend on one of them finishing first.
     */
    private lateinit var userEmail: String
    /**
     * When blank, validateVoucher returns at once without calling the server.
     */
    private var voucherCode: String = ""

    /**
     * Price of one day, used to turn a day count into money and to preview a voucher's discount.
     */
    private var dayRate: Float = 2f
    private val DROP_IN_REQUEST:Int  = 1

    /**
     * Runs alongside loadCreditBalance, and neither is guaranteed to finish first.
     */
    private fun loadUserAccount() {
        val subscription = accountManager.getUserAccount()
                .applySchedulers()
                .subscribe({ registeredAccount ->
                    userAccount = registeredAccount
                    // A missing account or address leaves the email empty rather than unset.
                    userEmail = userAccount?.emailAddress ?: ""
                }, {
                    // Gives userEmail a value on failure so later reads do not throw, without
                    // overwriting an email the user has already typed.
                    if (!this::userEmail.isInitialized) userEmail = ""
                    timber.log.Timber.d(it, "error getting account and email")
                })
        subscription.addTo(viewDisposables)
    }

    private fun loadCreditBalance() {
        val subscription =
                accountManager.balance
                .applySchedulers()
                .subscribe({ credit ->
                    creditBalance = credit
                    // Recomputes the totals with the new credit, using whatever amount was last
                    // chosen.
                    onAmountChanged(topUpAmount)
                }, {
                    timber.log.Timber.d(it, "error getting credit")
                })
        subscription.addTo(viewDisposables)
    }

    private fun validateVoucher(){
        if(voucherCode.isBlank()){
            return
        }
        view?.setLoading(true)
        // An account that has not loaded yet is sent as an empty user id, and no product
        // references are ever passed from here.
        val userId = userAccount?.userId ?: ""
        val productReferences = emptyList<Int>()

        val subscription = voucherManager.validateVoucher(
                        voucherCode, userId,
                        userEmail, productReferences)
                .applySchedulers()
                .subscribe({ validation ->
                    if (validation.validationRes in arrayOf(
                                    VoucherValidationResultEnum.PROMOTION_VALID_REDEEM_AT_CHECKOUT,
                                    VoucherValidationResultEnum.REDEEMED_CREDIT_WITHOUT_PRODUCT,
                                    VoucherValidationResultEnum.REDEEMED_CREDIT_ONE_PRODUCT,
                                    VoucherValidationResultEnum.REDEEMED_CREDIT_MULTI_PRODUCT
                            )) {
                        // An accepted result with no voucher details shows nothing further.
                        validation.voucherValidation?.let {
                            this.applyVoucher(it)
                        }
                    } else if(validation.validationRes == VoucherValidationResultEnum.CREDIT_REQUIRES_LOGIN){
                        view?.showLoginRequired()
                    } else if(validation.validationRes == VoucherValidationResultEnum.INVALID){
                        view?.showInvalidCode()
                    } else if(validation.validationRes == VoucherValidationResultEnum.ERROR_INVALID_EMAIL){
                        view?.askEmail()
                    } else if(validation.validationRes == VoucherValidationResultEnum.ERROR_RESPONSE){
                        // With no error body, an empty message is shown.
                        val msg = validation.errorResponse?.message ?: ""
                        view?.showError(msg)
                    } else {
                        view?.showGenericError()
                    }
                }, { e ->
                    timber.log.Timber.d(e, "error validate/redeem voucher")
                    view?.showGenericError()
                })
        subscription.addTo(viewDisposables)
    }

    override fun onTermsClicked() {
    }

    override fun onBuyClicked() {
        view?.setLoading(true)
        // firstOrError takes the first emitted request and fails if the stream ends without one.
        val subscription = paymentManager.getDropInRequest(
                payableAmount,
                "topup",
                userEmail).firstOrError()
                .applySchedulers()
                .subscribe({ request ->
                    view?.showPaymentDialog(request, DROP_IN_REQUEST)
                },
                { error ->
                    val errorMsg: String = error.message ?: error.javaClass.simpleName
                    view?.showError(errorMsg)
                    timber.log.Timber.d(error, "error getting dropInRequest")
                })
        subscription.addTo(viewDisposables)
    }

    override fun onAddVoucherClicked() {
        view?.showVoucherDialog()
    }

    override fun onRemoveVoucherClicked() {
        // Dropping the code and validation, then replaying the amount, removes the discount from
        // the totals.
        voucherCode = ""
        voucherValidation = null
        onAmountChanged(topUpAmount)
        view?.clearVoucherDiscount()
    }

    override fun onLoginClicked() {
        view?.openLogin()
    }

    /**
     * Example: 3 days on a day-ticket card gives 3 × 2 = 6. On a pay-as-you-go card, 6 stays 6.
     */
    private fun convertToPayableAmount(day: Float): Float {
        return when(swiftCard.cardType.isPayAsYouGo){
            //Convert days to £ for day tickets
            false -> (day * dayRate)
            true -> day
        }
    }

    override fun onEmailEntered(email: String) {
        // Reached after askEmail. It retries validation with the stored code and the new address.
        userEmail = email
        validateVoucher()
    }

    override fun onCardSelected(swiftCard: SwiftCard, topupAmounts: IntArray) {
        // Both fields are assigned before updateTopUpButtons and before the credit load, whose
        // callback reads them through onAmountChanged.
        this.swiftCard = swiftCard
        view?.showSwiftCard(swiftCard)
        this.topupAmounts = topupAmounts
        updateTopUpButtons(
                Validator.INSTANCE.remainingRadius(swiftCard.balance))
        loadCreditBalance()
        loadUserAccount()
    }

    /**
     * Each option is flagged with whether its value is at least limit. For example, a limit of 10
     * with amounts 5, 10, 20 gives false, true, true.
     */
    private fun updateTopUpButtons(limit: Double){
        topupAmounts.forEachIndexed { optionIndex, optionValue ->
            view?.showOptionState(optionIndex, optionValue >= limit)
        }
    }

    override fun onAmountChanged(amount: Float) {
        topUpAmount = amount

        // Example: 5 days at rate 2 gives 10. If calculateDiscount returns 3, total is 7. With
        // credit 4, amountFromCredit is 4 and 3 is left to pay. With credit 10, amountFromCredit
        // is 7 and nothing is left to pay.
        val totalPrice = convertToPayableAmount(amount)

        // A local function, so the same discount is used for the total here and for the summary
        // below.
        fun voucherAmountApplied() = voucherValidation?.value?.calculateDiscount(totalPrice) ?: 0f

        // Clamped at zero, so a discount larger than the price leaves nothing to pay instead of a
        // negative total.
        val total = max(0f, totalPrice - voucherAmountApplied())

        val amountFromCredit: Float = min(creditBalance, total)

        fun creditApplied() = amountFromCredit > 0
        // Tests the voucher's nominal amount, not the discount actually taken from this price.
        fun voucherApplied() = (voucherValidation?.value?.amount ?: 0f) > 0

        val finalAmount = total - amountFromCredit
        payableAmount = finalAmount
        val roundedFinalAmount = String.format(res.getString(R.string.topup_total, finalAmount))

        // Any remainder shows the price to pay. A zero remainder shows the discount text if a
        // voucher is set, and otherwise the credit text; that includes a zero amount with no
        // credit in use.
        val paymentMessage = when {
            finalAmount > 0 -> String.format(res.getString(R.string.topup_button_text, roundedFinalAmount))
            voucherApplied() -> res.getString(R.string.topup_buy_with_discount)
            else -> res.getString(R.string.topup_buy_with_credit)
        }

        // The breakdown is built only when a voucher or credit reduces the price, matching the
        // totals visibility set below.
        if(voucherApplied() || creditApplied()){
            val roundedCreditApplied = if (creditApplied())
                String.format(res.getString(R.string.topup_credit_applied, amountFromCredit))
            else null
            val roundedVoucherApplied = if (voucherApplied())
                String.format(res.getString(R.string.topup_credit_applied, voucherAmountApplied()))
            else null
            val roundedAmount = String.format(res.getString(R.string.topup_amount_text, totalPrice))
            val summary = when(swiftCard.cardType.isPayAsYouGo){
                // Day counts are shown truncated by toInt, so 2.7 shows as 2.
                false -> String.format(res.getString(R.string.topup_days_title_text, topUpAmount.toInt()))
                true -> String.format(res.getString(R.string.topup_amount_title_text, topUpAmount))
            }
            view?.showCardDetails(summary, roundedAmount, roundedFinalAmount,
                    roundedCreditApplied, roundedVoucherApplied)
        }

        view?.setTotalsVisible(voucherApplied() || creditApplied())
        view?.setBuyButtonText(paymentMessage)
        timber.log.Timber.d("Topup with %s", paymentMessage)
    }

    override fun onVoucherCodeEntered(voucherCode: String) {
        this.voucherCode = voucherCode
        validateVoucher()
    }

    private fun applyVoucher(validation: VoucherValidation){
        val productRefs = validation.productRefs
        val value = validation.value
        val isCredit = validation.voucherType == VoucherType.CREDIT
        // A voucher tied to any product cannot be used for a top-up.
        if(!productRefs.isEmpty()){
            view?.showVoucherNotApplicable()
        } else {
            if(isCredit){
                // A credit voucher is not kept as a discount. Instead the balance is re-read, so
                // its value reaches the totals through creditBalance.
                val subscription = accountManager.balance
                        .applySchedulers()
                        .subscribe({ balance ->
                            creditBalance = balance
                            onAmountChanged(topUpAmount)
                            view?.showBalanceAndAmount(value?.amount ?: 0f, balance)
                        },  { e ->
                            timber.log.Timber.d(e, "error getting balance")
                            view?.showAmount(value?.amount ?: 0f)
                        })
                subscription.addTo(viewDisposables)
            } else {
                voucherValidation = validation
                val discount = voucherValidation?.value
                if(voucherValidation != null && discount != null){
                    // The preview discount is worked out on one day's rate, not on the chosen
                    // amount.
                    view?.showVoucherValidation(voucherValidation!!, discount.calculateDiscount(dayRate))
                    view?.showPromotionApplied(discount)
                    onAmountChanged(topUpAmount)
                }else {
                    view?.showGenericError()
                }
            }
        }
    }

    private fun postNonceTransaction(paymentMethodNonce: PaymentMethodNonce?, deviceData: String?) {
        // If either value is missing, nothing is posted and only an error is logged.
        if(paymentMethodNonce != null && deviceData != null){
            view?.setLoading(true)
            // The request carries the nonce, the device data, the selected card's number,
            // topUpAmount as the total and userEmail.
            val subscription = paymentManager.postTransaction(
                    PostNonceTransaction.Builder()
                            .braintreePaymentMethodNonce(paymentMethodNonce.nonce)
                            .deviceData(deviceData)
                            .swiftCardNumber(swiftCard.swiftCardNumber)
                            .total(topUpAmount)
                            .emailAddress(userEmail)
                            .nonceTransactionItemType(NonceTransactionItemType.SWIFT_TOPUP)
                            .build())
                    .applySchedulers()
                    .subscribe({ result ->
                        when(result){
                            is PostTransactionSuccessResponse -> {
                                // A success response counts as complete only when its result text
                                // is non-empty.
                                if (!result.result.isEmpty()) {
                                    view?.showTopUpComplete()
                                } else {
                                    view?.showGenericError()
                                }
                            }
                            is PostTransactionErrorResponse -> {
                                view?.showError(result.errorDescription)
                                timber.log.Timber.e("Error posting nonceTransaction: ${result.errorDescription}")
                            }
                            else -> view?.showGenericError()
                        }
                    },{ error ->
                        val errorMsg: String = error.message ?: error.javaClass.simpleName
                        view?.showError(errorMsg)
                        timber.log.Timber.d(error, "Error posting nonceTransaction")
                    })
            subscription.addTo(viewDisposables)
        } else {
            timber.log.Timber.e("error posting nonceTransaction")
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, it: Intent?) {
        // The request code must match the one given to showPaymentDialog in onBuyClicked.
        if(resultCode == Activity.RESULT_OK && requestCode == DROP_IN_REQUEST){
            // The drop-in result is read from the intent extra under the library's key.
            val result: DropInResult = it?.getParcelableExtra<DropInResult>("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT")!!
            postNonceTransaction(result.paymentMethodNonce, result.deviceData)
        } else if (resultCode == Activity.RESULT_CANCELED) {
            timber.log.Timber.d("User cancelled braintree drop in ui!")
        } else {
            // If the extra is missing or is not an Exception, the cast yields null and an empty
            // message is shown.
            val error = it?.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR") as? Exception
            val errorMsg: String = error?.message ?: ""
            view?.showError(errorMsg)
            timber.log.Timber.d(error, "DropInActivity error")
        }
    }
}
