/*
 * Drives the ticket checkout screen. It holds the chosen ticket type, quantity, voucher, account
 * credit and travel date, recomputes the total whenever any of them changes, and tells the view
 * what to show. showSelectedTicketType must run first, because it sets the lateinit ticket type,
 * email and user id that the other methods read, and it starts watching sign-in state and cached
 * tickets. Payment goes from closeScreen (email and, for direct debit, bank checks) through
 * proceedToPayment to saved cards or the drop-in, whose result returns through
 * handleActivityResult to postNonceTransaction; onCardRemove posts the same transaction with a
 * saved card token instead. Every subscription is added to viewDisposables.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout

import android.app.Activity
import android.content.Intent
import android.util.Patterns
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.models.PaymentMethodNonce
import com.f2prateek.rx.preferences2.Preference
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.events.StopListEvents
import com.evvalio.tickets.data.model.NonceTransactionDirectDebit
import com.evvalio.tickets.data.model.NonceTransactionItemType
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.data.model.PostNonceTransaction
import com.evvalio.tickets.data.model.PostTransactionErrorResponse
import com.evvalio.tickets.data.model.PostTransactionSuccessResponse
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.model.VoucherErrorResponse
import com.evvalio.tickets.data.model.VoucherType
import com.evvalio.tickets.data.model.VoucherValidation
import com.evvalio.tickets.data.model.VoucherValidationResultEnum
import com.evvalio.tickets.data.model.VoucherValueType
import com.evvalio.tickets.data.source.AccountRepository
import com.evvalio.tickets.data.source.ConfigRepository
import com.evvalio.tickets.data.source.PaymentRepository
import com.evvalio.tickets.data.source.VoucherRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.DateUtils
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.rxkotlin.addTo
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Each collaborator except the view has a default taken from a shared service or preferences
 * instance, so a caller can pass only the view and override the rest.
 */
class PaymentCheckoutPresenter constructor(
    checkoutView: CheckoutPaymentView,
    private val ticketsManager: ConfigRepository = ManagerServices.INSTANCE.ticketsManager,
    private val paymentManager: PaymentRepository = ManagerServices.INSTANCE.paymentManager,
    private val accountManager: AccountRepository = ManagerServices.INSTANCE.accountManager,
    private val voucherManager: VoucherRepository = ManagerServices.INSTANCE.voucherManager,
    private val emailPref: Preference<String> = PreferencesProvider.instance.emailAddress,
    private val userIdPref: Preference<String> = PreferencesProvider.instance.userId,
    private val rxBusTickets: StopListEvents = BusServices.INSTANCE.busTickets
) : BasePresenter<CheckoutPaymentView>(checkoutView),
    CheckoutView {

    /**
     * Request code passed to launchPaymentDropIn; handleActivityResult treats a result as a
     * drop-in payment only when it is OK and carries this code.
     */
    private val DROP_IN_REQUEST = 1
    /**
     * Ceiling for day saver increments. updateQuantityControls passes true to setRefreshing only
     * while the quantity is below it.
     */
    private val MAX_TICKETS_PER_BOOKING = 10

    /**
     * Set by showSelectedTicketType; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var ticketType: TicketType
    /**
     * Read from the stored email in showSelectedTicketType and replaced by showPromoMessage; it is
     * the paying email only while signed in.
     */
    private lateinit var userEmail: String
    private lateinit var userId: String
    /**
     * Holds the latest value from observeLoginState; it chooses between userEmail and guestEmail,
     * and between saved cards and the drop-in.
     */
    private var isLoggedIn = false
    /**
     * Set by showCardsUnavailable and passed to showTicketSummary; nothing here resets it.
     */
    private var inLoginFlow = false
    /**
     * Amount to charge after voucher and credit, rewritten by updatePriceSummary; transactions and
     * drop-in requests send whatever the last recompute left here.
     */
    private var total = 0f
    /**
     * Account credit as last read; any non-zero value counts as credit applied.
     */
    private var creditBalance = 0f
    /**
     * Set only for non-credit vouchers in applyVoucher and cleared by clearForm; its value gives
     * the percentage or fixed discount.
     */
    private var voucherValidation: VoucherValidation? = null
    /**
     * Null until showPaymentResult accepts a date; passed to toTicket when the bought ticket is
     * built.
     */
    private var travelDate: DateTime? = null
    /**
     * When non-null the purchase is sent as SWIFT_TICKET with this card's number, otherwise as
     * MTICKET with an empty number.
     */
    private var swiftCard: SwiftCard? = null
    private var savePaymentMethod = false
    /**
     * Filled asynchronously by showSelectedTicketType; until it arrives hasValidUnlimitedTicketOn
     * returns false.
     */
    private var cachedTickets: List<Ticket>? = null

    /**
     * Guest email and bank fields are stored as typed. Only the account number and sort code are
     * checked, by verifyBankAccount in closeScreen.
     */
    private var guestEmail = ""
    private var accountName = ""
    private var accountNumber = ""
    private var sortCode = ""

    /**
     * Starts at 1 and changes only through showTotals and showLoading.
     */
    private var ticketQuantity = 1
    private var voucherCode = ""
    /**
     * Formatted form of travelDate sent with the transaction; empty if no date was accepted.
     */
    private var activationDate = ""

    /**
     * Evaluated on every read, so a sign-in or sign-out changes the email that later requests use.
     */
    private val paymentEmail get() = if (isLoggedIn) userEmail else guestEmail

    /********* private methods *************************************/

    private fun loadPaymentMethods() {
        // Progress is shown here but not hidden by this method; on success control passes to the
        // view or to showNoCards.
        view?.setProgressVisible(true)
        applySchedulers(accountManager.getPaymentMethods(userIdPref.get())).subscribe(
            { result ->
                if (result.isEmpty()) {
                    // An account with no saved cards goes to the drop-in, like a guest.
                    showNoCards()
                } else {
                    view?.showPaymentCards(result)
                }
            },
            { Timber.d(it, "error getting PaymentMethods") }
        ).addTo(viewDisposables)
    }

    private fun loadCreditBalance() {
        applySchedulers(accountManager.balance).subscribe(
            { result ->
                creditBalance = result
                // Recompute so the new credit comes off the total at once.
                updatePriceSummary()
            },
            { Timber.d(it, "error getting credit") }
        ).addTo(viewDisposables)
    }

    /**
     * Direct debit, and any type that is neither single nor day saver, get showApplePay. Single
     * and day saver get two flags from the quantity: the first is false only at 1, and the second
     * is true while below MAX_TICKETS_PER_BOOKING.
     */
    private fun updateQuantityControls() {
        if (ticketType.isDirectDebit()) {
            view?.showApplePay()
        } else if (ticketType.isSingle()) {
            view?.setButtonsEnabled(ticketQuantity != 1)
            view?.setRefreshing(ticketQuantity < MAX_TICKETS_PER_BOOKING)
        } else if (ticketType.isDaySaver()) {
            view?.setButtonsEnabled(ticketQuantity != 1)
            view?.setRefreshing(ticketQuantity < MAX_TICKETS_PER_BOOKING)
        } else {
            view?.showApplePay()
        }
    }

    /**
     * Redraws the discount for the current quantity. For example, a voucher on 3 tickets priced
     * 2.5 calls calculateDiscount(7.5). Nothing happens when no voucher value is held.
     */
    private fun updateVoucherDiscount() {
        val value = voucherValidation?.value
        if (value != null) {
            view?.showVoucherResult(voucherValidation!!, value.calculateDiscount(ticketType.price * ticketQuantity))
        }
    }

    /**
     * Any non-zero balance counts, even when the total was already zero and no credit was taken
     * off.
     */
    private fun isCreditOrVoucherApplied(): Boolean {
        return (creditBalance != 0f || voucherValidation != null)
    }

    /**
     * True if any cached unlimited multiday ticket expires after midnight starting the chosen day;
     * false when tickets haven't loaded or none match.
     */
    private fun hasValidUnlimitedTicketOn(year: Int, month: Int, day: Int): Boolean {
        val tickets = cachedTickets ?: return false

        // A null ticket type counts as not unlimited.
        val valid = tickets.filter { it.ticketType?.isUnlimitedMultiday() ?: false }
            .any { it.getExpiresDatetime().isAfter(DateTime(year, month + 1, day, 0, 0, 0, 0)) }
        return valid
    }

    /**
     * Pushes the summary and then refreshes the quantity controls, so both reflect the current
     * quantity and total.
     */
    private fun updateCheckoutView(loggedIn: Boolean) {
        view?.showTicketSummary(ticketQuantity, inLoginFlow, loggedIn, total, creditBalance, ticketType)
        updateQuantityControls()
    }

    private fun proceedToPayment() {
        // Only a signed-in account has saved cards. A guest goes straight to the drop-in.
        if (isLoggedIn) {
            loadPaymentMethods()
        } else {
            showNoCards()
        }
    }

    private fun validateVoucher() {
        // A blank code sends nothing and shows no progress.
        if (voucherCode.isBlank()) return

        view?.setProgressVisible(true)
        // The check is limited to the current ticket type id.
        applySchedulers(voucherManager.validateVoucher(voucherCode, userId ?: "", userEmail, listOf(ticketType.ticketTypeId)))
            .subscribe(
                { result ->
                    val validation = result.validationRes

                    // These four results mean the voucher can be used; applyVoucher then checks
                    // product refs and whether the voucher is credit.
                    if (listOf(
                            VoucherValidationResultEnum.PROMOTION_VALID_REDEEM_AT_CHECKOUT,
                            VoucherValidationResultEnum.REDEEMED_CREDIT_WITHOUT_PRODUCT,
                            VoucherValidationResultEnum.REDEEMED_CREDIT_ONE_PRODUCT,
                            VoucherValidationResultEnum.REDEEMED_CREDIT_MULTI_PRODUCT
                        )
                        .contains(validation)) {
                        // A usable result without a validation object leads to nothing further.
                        result.voucherValidation?.let { v ->
                            applyVoucher(v)
                        }
                    } else if (validation == VoucherValidationResultEnum.CREDIT_REQUIRES_LOGIN) {
                        view?.showEmptyCards()
                    } else if (validation == VoucherValidationResultEnum.INVALID) {
                        view?.showPaymentSuccess()
                    } else if (validation == VoucherValidationResultEnum.ERROR_INVALID_EMAIL) {
                        view?.hidePaymentOptions()
                    } else if (validation == VoucherValidationResultEnum.ERROR_RESPONSE) {
                        // The message may be null when there is no error body; it is passed on as
                        // is.
                        val errorResponse: VoucherErrorResponse? = result.errorResponse
                        view?.showMessage(errorResponse?.message)
                    } else {
                        view?.showPaymentFailure()
                    }
                }, {
                    // A transport or parsing failure is shown the same way as an unrecognised
                    // result.
                    Timber.d(it, "error validate/redeem voucher")
                    view?.showPaymentFailure()
                }
            ).addTo(viewDisposables)
    }

    /********* public methods **************************************/

    override fun showLoading() {
        // Lowers the quantity. Single types go down by one, to a floor of 1. Day saver goes down
        // by one up to 5 and by five from 6 to 10, so 10 returns to 5. Other types keep their
        // quantity, but price and discount are still recomputed.
        if (ticketType.isSingle()) {
            if (ticketQuantity > 1) {
                ticketQuantity--
                updateQuantityControls()
            }
        } else if (ticketType.isDaySaver()) {
            // At quantity 1 nothing changes, but the controls are still refreshed.
            if (ticketQuantity <= 5) {
                if (ticketQuantity > 1) ticketQuantity--
                updateQuantityControls()
            } else if (ticketQuantity <= MAX_TICKETS_PER_BOOKING) {
                ticketQuantity -= 5
                updateQuantityControls()
            }
        }

        // Price comes first so the total is current before the discount is redrawn.
        updatePriceSummary()
        updateVoucherDiscount()
    }

    override fun hideLoading() {
        // Passes the ticket type's terms and conditions link to the view.
        view?.showCardNumber(ticketType.termsAndConditionsLink)
    }

    /**
     * Total = quantity × price × (1 − percent/100) − fixed amount, floored at 0; account credit is
     * then taken off, up to that total. Example: 2 tickets at 3.0 with a 10% voucher give 5.4.
     * Credit of 2 leaves 3.4, while credit of 10 applies only 5.4 and leaves 0.
     */
    private fun updatePriceSummary() {
        val price = ticketType.price
        val voucherPercent =
            if (voucherValidation?.value?.valueType == VoucherValueType.PERCENTAGE) {
                voucherValidation?.value?.amount ?: 0f
            } else {
                0F
            }
        val voucherCredit =
            if (voucherValidation?.value?.valueType == VoucherValueType.AMOUNT) {
                voucherValidation?.value?.amount ?: 0f
            } else {
                0F
            }

        total = (ticketQuantity * price * (1 - (voucherPercent / 100)) - voucherCredit).coerceAtLeast(0f)
        // Credit above the total stays on the account; only the part that fits is shown as
        // applied.
        val creditToApply = creditBalance.coerceAtMost(total)
        total -= creditToApply
        view?.showPriceBreakdown(ticketQuantity, total, price, creditToApply, isCreditOrVoucherApplied(), ticketType.isDirectDebit())
    }

    /**
     * Drops the voucher and recomputes; account credit stays applied.
     */
    override fun clearForm() {
        voucherCode = ""
        voucherValidation = null
        updatePriceSummary()
        view?.showNoPaymentMethods()
    }

    override fun showEmptyState() {
        view?.showLoadingPayment()
    }

    override fun openCardList() {
        // Wallet options go only to low-value tickets that aren't direct debit; every other ticket
        // gets the high-value dialog.
        if (ticketType.isLowValue() && !ticketType.isDirectDebit()) {
            view?.showWalletOptions()
        } else {
            view?.showHighValueDialog()
        }
    }

    override fun showCardsUnavailable() {
        // Marks the guest flow and redraws the summary for the current sign-in state. Also reached
        // when a signed-in user signs out on a low-value, non-direct-debit ticket.
        inLoginFlow = true
        updateCheckoutView(isLoggedIn)
        EventTracker.INSTANCE.trackGuestCheckout()
    }

    override fun closeScreen() {
        // Guests must give an email that matches the platform email pattern; signed-in users skip
        // this check and pay with the account email.
        if (!isLoggedIn && !android.util.Patterns.EMAIL_ADDRESS.matcher(paymentEmail).matches()) {
            view?.showCheckoutError()
        } else {
            view?.setProgressVisible(true)
            // For direct debit the server must verify the account number and sort code before
            // payment. A false result shows the invalid-details string and an error shows the
            // generic one.
            if (ticketType.isDirectDebit()) {
                applySchedulers(accountManager.verifyBankAccount(accountNumber, sortCode)).subscribe(
                    { result ->
                        if (result) {
                            proceedToPayment()
                        } else {
                            view?.showTicketCount(R.string.ticket_checkout_dd_invalid)
                        }
                    },
                    {
                        view?.showTicketCount(R.string.generic_error_message)
                        Timber.d(it, "error validating account details")
                    }
                ).addTo(viewDisposables)
            } else {
                proceedToPayment()
            }
        }
    }

    /**
     * Charges a saved card. Builds the same transaction as postNonceTransaction, but with the
     * card's Braintree token instead of a nonce and device data, and reads quantity, total, date
     * and email as they stand at call time.
     */
    override fun onCardRemove(card: PaymentCard) {
        view?.setCardSaveChecked(false)
        view?.setDiscountVisible(true)

        val transaction = PostNonceTransaction.Builder()
            .ticketTypeId(ticketType.ticketTypeId.toString())
            .ticketQty(ticketQuantity)
            .swiftCardNumber(swiftCard?.swiftCardNumber ?: "")
            .activationDate(activationDate)
            .total(total)
            .emailAddress(paymentEmail)
            .isDirectDebit(ticketType.isDirectDebit())
            .nonceTransactionDirectDebit(
                if (ticketType.isDirectDebit()) {
                    NonceTransactionDirectDebit(accountName, accountNumber, sortCode)
                } else {
                    null
                }
            )
            .nonceTransactionItemType(if (swiftCard == null) NonceTransactionItemType.MTICKET else NonceTransactionItemType.SWIFT_TICKET)
            .savePaymentMethod(savePaymentMethod)
            .paymentToken(card.braintreeToken)
            .build()

        // Success needs a non-empty result: blank ticket ids are dropped, a refresh event goes on
        // the ticket bus, and the first ticket and the count go to the view. A server error
        // response passes false to setSubmitEnabled, a transport failure passes true, and both
        // track an unsuccessful payment.
        applySchedulers(paymentManager.postTransaction(transaction)).subscribe(
            { response ->
                if (response is PostTransactionSuccessResponse && response.result.isNotEmpty()) {
                    val ticketModels = response.result.filter { it.ticketId.isNotBlank() }
                    rxBusTickets.post(StopListEvents.ListRefreshed())
                    view?.showTicketPrice(ticketModels[0].toTicket(ticketType, travelDate), ticketModels.size)
                    // True marks a saved-card purchase; postNonceTransaction passes false.
                    EventTracker.INSTANCE.trackPurchaseTicket(ticketType, card.cardType, true)
                } else if (response is PostTransactionErrorResponse) {
                    view?.setSubmitEnabled(false)
                    Timber.e("Error posting nonceTransaction(saved card):%s", response.errorDescription)
                    EventTracker.INSTANCE.trackPaymentUnsuccessful()
                } else {
                    view?.setSubmitEnabled(false)
                    EventTracker.INSTANCE.trackPaymentUnsuccessful()
                }
            },
            {
                view?.setSubmitEnabled(true)
                Timber.d(it, "Error posting nonceTransaction(saved card)")
                EventTracker.INSTANCE.trackPaymentUnsuccessful()
            }
        ).addTo(viewDisposables)
    }

    /**
     * Hides the discount row, then runs the same checks and payment path as closeScreen.
     */
    override fun onPaymentComplete() {
        view?.setDiscountVisible(false)
        closeScreen()
    }

    /**
     * These setters only store input; the values are read when the bank account is verified and
     * when the direct debit part of a transaction is built.
     */
    override fun onSortCodeChanged(sortCode: String) {
        this.sortCode = sortCode
    }

    override fun showCardAdded(guestEmail: String) {
        this.guestEmail = guestEmail
    }

    override fun onAccountNumberChanged(accountNum: String) {
        accountNumber = accountNum
    }

    override fun onAccountNameChanged(accountName: String) {
        this.accountName = accountName
    }

    /**
     * Replaces the account email and revalidates any entered voucher against it.
     */
    override fun showPromoMessage(email: String) {
        userEmail = email
        validateVoucher()
    }

    /**
     * Stores the code and validates it at once; validateVoucher ignores a blank code.
     */
    override fun showError(code: String) {
        voucherCode = code
        validateVoucher()
    }

    override fun showTimePicker(year: Int, month: Int, day: Int) {
        // If a cached unlimited ticket still covers the chosen day, the view is asked to confirm;
        // otherwise the date is passed straight to showPaymentResult.
        if (hasValidUnlimitedTicketOn(year, month, day)) {
            view?.showDateSelection(year, month, day)
        } else {
            showPaymentResult(year, month, day)
        }
    }

    override fun refreshPrices() {
        // Passes the sign-in state to the view.
        view?.setTermsChecked(isLoggedIn)
    }

    override fun showTotals() {
        // Raises the quantity. Single goes up by one with no cap here. Day saver goes up by one to
        // 5, jumps from 5 to 10, and stays at 10.
        if (ticketType.isSingle()) {
            ticketQuantity++
            updateQuantityControls()
        } else if (ticketType.isDaySaver()) {
            // day saver quantities go up one at a time to 5, then in steps of 5
            if (ticketQuantity < 5) {
                ticketQuantity++
                updateQuantityControls()
            } else if (ticketQuantity < MAX_TICKETS_PER_BOOKING) {
                ticketQuantity += 5
                updateQuantityControls()
            }
        }

        updatePriceSummary()
        updateVoucherDiscount()
    }

    override fun showNoCards() {
        // firstOrError takes only the first drop-in request, built from the current total,
        // quantity and payment email; an empty stream arrives as an error, and its message is
        // shown.
        applySchedulers(paymentManager.requestDropInForTicket(total, ticketType, ticketQuantity, paymentEmail).firstOrError())
            .subscribe(
                { dropInRequest ->
                    view?.launchPaymentDropIn(dropInRequest, DROP_IN_REQUEST)
                },
                {
                    view?.showMessage(it.message)
                    Timber.d(it, "error getting dropInRequest")
                }
            ).addTo(viewDisposables)
    }

    override fun showSelectedTicketType(ticketTypeIn: TicketType, swiftCardIn: SwiftCard?) {
        ticketType = ticketTypeIn
        swiftCard = swiftCardIn
        // Preferences are read once here, except that showPromoMessage replaces userEmail and the
        // saved cards are asked for under the user id stored at that time (a sign-in from here).
        userEmail = emailPref.get()
        userId = userIdPref.get()

        // On a sign-out while signed in, a low-value non-direct-debit ticket switches to guest
        // checkout and any other ticket closes the screen. The check runs before isLoggedIn is
        // updated, so it sees the old state; each sign-in reloads credit and redraws the summary.
        applySchedulers(accountManager.observeLoginState()).subscribe(
            { result ->
                if (isLoggedIn && !result) {
                    if (ticketType.isLowValue() && !ticketType.isDirectDebit()) {
                        showCardsUnavailable()
                    } else {
                        view?.finish()
                    }
                }

                isLoggedIn = result
                if (isLoggedIn) {
                    loadCreditBalance()
                    updateCheckoutView(isLoggedIn)
                }
            },
            { Timber.d(it, "error checking login") }
        ).addTo(viewDisposables)

        // Errors are only logged, and the list stays null.
        applySchedulers(ticketsManager.getCachedTickets()).subscribe(
            { result ->
                cachedTickets = result
            },
            { Timber.d(it, "error getting CachedTickets") }
        ).addTo(viewDisposables)

        // Runs before the sign-in state or credit arrive, so the first total has no credit;
        // loadCreditBalance recomputes later.
        updatePriceSummary()
        view?.showTicketType(ticketType)
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        when {
            resultCode == Activity.RESULT_OK && requestCode == DROP_IN_REQUEST -> {
                val result = intent?.getParcelableExtra<DropInResult>("com.braintreepayments.api.dropin.EXTRA_DROP_IN_RESULT")!!
                // The canonical name of the payment method type is used only for purchase
                // tracking.
                postNonceTransaction(result.paymentMethodNonce, result.deviceData, result.paymentMethodType?.canonicalName)
            }
            // A cancel is matched for any request code.
            resultCode == Activity.RESULT_CANCELED -> {
                Timber.d("User cancelled braintree drop in ui!")
                EventTracker.INSTANCE.trackPaymentCancelled()
            }
            else -> {
                // Any other result, including OK with a different request code, is handled as a
                // drop-in error. The error extra may be absent, in which case a null message is
                // shown.
                val error = intent?.getSerializableExtra("com.braintreepayments.api.dropin.EXTRA_ERROR") as? Exception

                view?.showMessage(error?.message)
                Timber.d(error, "DropInActivity error")
                EventTracker.INSTANCE.trackPaymentUnsuccessful()
            }
        }
    }

    override fun showPaymentResult(year: Int, month: Int, day: Int) {
        // Direct debit can't start on days 29 to 31. Those days get the terms prompt and no date
        // is stored; for example the 30th is refused and the 28th accepted.
        if (ticketType.isDirectDebit() && day in 29..31) {
            view?.showTermsPrompt()
        } else {
            // Same zero-based to Joda month shift as in hasValidUnlimitedTicketOn.
            val date = DateTime(year, month + 1, day, 0, 0, 0, 0)
            travelDate = date
            activationDate = DateUtils.formatDate(date)
            view?.showTravelDate(date, ticketType.daysDuration, swiftCard != null, total, ticketType.isDirectDebit())
        }
    }

    override fun setPaymentEnabled(enabled: Boolean) {
        // Sent as savePaymentMethod in every later transaction.
        savePaymentMethod = enabled
    }

    /********* braintree payments **********************************/

    private fun postNonceTransaction(nonce: PaymentMethodNonce?, deviceData: String?, cardType: String?) {
        // Without both a nonce and device data nothing is posted, and only an error is logged.
        if (nonce == null || deviceData == null) {
            Timber.e("error posting nonceTransaction")
            return
        }

        view?.setDiscountVisible(true)

        // Same fields as in onCardRemove, but paid with the drop-in nonce and device data instead
        // of a token.
        val transaction = PostNonceTransaction.Builder()
            .braintreePaymentMethodNonce(nonce.nonce)
            .deviceData(deviceData)
            .ticketTypeId(ticketType.ticketTypeId.toString())
            .ticketQty(ticketQuantity)
            .swiftCardNumber(swiftCard?.swiftCardNumber ?: "")
            .activationDate(activationDate)
            .total(total)
            .emailAddress(paymentEmail)
            .isDirectDebit(ticketType.isDirectDebit())
            .nonceTransactionDirectDebit(if (ticketType.isDirectDebit()) NonceTransactionDirectDebit(accountName, accountNumber, sortCode) else null)
            .nonceTransactionItemType(if (swiftCard == null) NonceTransactionItemType.MTICKET else NonceTransactionItemType.SWIFT_TICKET)
            .savePaymentMethod(savePaymentMethod)
            .build()

        // Outcomes are handled as on the saved-card path, except that tracking marks the purchase
        // as not from a saved card.
        applySchedulers(paymentManager.postTransaction(transaction)).subscribe(
            { response ->
                if (response is PostTransactionSuccessResponse && response.result.isNotEmpty()) {
                    val ticketModels = response.result.filter { it.ticketId.isNotBlank() }
                    rxBusTickets.post(StopListEvents.ListRefreshed())
                    view?.showTicketPrice(ticketModels[0].toTicket(ticketType, travelDate), ticketModels.size)
                    EventTracker.INSTANCE.trackPurchaseTicket(ticketType, cardType, false)
                } else if (response is PostTransactionErrorResponse) {
                    view?.setSubmitEnabled(false)
                    Timber.e("Error posting nonceTransaction: " + response.errorDescription)
                    EventTracker.INSTANCE.trackPaymentUnsuccessful()
                } else {
                    view?.setSubmitEnabled(false)
                    EventTracker.INSTANCE.trackPaymentUnsuccessful()
                }
            },
            {
                view?.setSubmitEnabled(true)
                EventTracker.INSTANCE.trackPaymentUnsuccessful()
                Timber.d(it, "Error posting nonceTransaction")
            }
        ).addTo(viewDisposables)
    }

    private fun applyVoucher(voucherValidation: VoucherValidation) {
        val productRefs = voucherValidation.productRefs
        val voucherValue = voucherValidation.value
        val voucherType = voucherValidation.voucherType
        // The voucher applies only if it lists no products or lists this ticket type.
        val isValidPromo = productRefs.isEmpty() || productRefs.contains(ticketType.ticketTypeId)

        if (!isValidPromo) {
            view?.showCheckoutSummary()
        } else {
            // A credit voucher isn't stored. Instead the balance is reloaded, so the credit
            // reaches the total through creditBalance; if the reload fails, only the voucher
            // amount is shown.
            if (voucherType == VoucherType.CREDIT) {
                applySchedulers(accountManager.balance).subscribe(
                    {
                        creditBalance = it
                        updatePriceSummary()
                        view?.showDiscount(voucherValue?.amount ?: 0f, it)
                    },
                    {
                        Timber.d(it, "error getting balance")
                        view?.showSubtotal(voucherValue?.amount ?: 0f)
                    }
                ).addTo(viewDisposables)
            } else {
                // Other vouchers are stored, and their discount is shown for the current quantity
                // before the total is recomputed. A voucher without a value is shown as a failure
                // but stays stored.
                this.voucherValidation = voucherValidation
                val value = this.voucherValidation?.value

                if (value != null) {
                    view?.showVoucherResult(this.voucherValidation!!, value.calculateDiscount(ticketType.price * ticketQuantity))
                    view?.showVoucherValue(value)
                    updatePriceSummary()
                } else {
                    view?.showPaymentFailure()
                }
            }
        }
    }
}
