/*
 * Shows one chosen ticket type, collects billing details, and passes user actions to a
 * PaymentCheckoutPresenter, which answers through the CheckoutPaymentView overrides here to change
 * views, open dialogs or start other screens. onCreate reads the ticket type and an optional card
 * object from the launch intent, wires the listeners and asks the presenter to display the ticket.
 * showTicketSummary later reveals the billing area and subscribes to its text fields. A bottom
 * sheet of saved payment cards opens and closes only through setCardSaveChecked. validateAndSubmit
 * checks the visible form in a fixed order before calling the presenter, and results from started
 * activities either finish this screen or go to the presenter.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.braintreepayments.api.dropin.DropInRequest
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.model.VoucherValidation
import com.evvalio.tickets.data.model.VoucherValue
import com.evvalio.tickets.data.model.VoucherValueType
import com.evvalio.tickets.util.AppHelper
import com.evvalio.tickets.util.CurrencyFormatter
import com.evvalio.tickets.util.DateUtils
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.DocumentActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.activation.ActivationDialog
import com.evvalio.tickets.ui.activation.ButtonDialog
import com.evvalio.tickets.ui.activation.TextEntryDialog
import com.evvalio.tickets.ui.activation.VoucherDialog
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate.CheckoutActivateActivity
import com.evvalio.tickets.ui.webview.WebViewActivity

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.activity_checkout.*

import org.joda.time.DateTime

class CheckoutActivity : BaseScreen<CheckoutView>(), CheckoutPaymentView {

    /**
     * Stays null until onCreate binds it to checkout_bottom_sheet; the ?. calls mean
     * setCardSaveChecked only toggles views, not the sheet, if it runs before that.
     */
    private var bottomSheetBehavior: BottomSheetBehavior<LinearLayout>? = null

    /**
     * lateinit, so touching it before onCreate assigns it throws; it feeds the horizontal
     * saved-card list inside the bottom sheet.
     */
    private lateinit var cardsAdapter: PaymentCardAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        // The presenter must exist before showSelectedTicketType below and before any listener
        // fires, because every callback goes through it.
        presenter = PaymentCheckoutPresenter(this)

        EventTracker.INSTANCE.trackViewTicket()

        // The unsafe cast throws if the ticket extra is missing, so this screen must be opened
        // through one of the companion start methods; the card extra is cast nullable because the
        // one-argument start never puts it.
        val ticket = intent.getSerializableExtra("ticket_type_object") as TicketType
        val swiftCard = intent.getSerializableExtra("swift_card_object") as SwiftCard?

        setSupportActionBar(checkout_toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setTitle(ticket.ticketName)
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close)
            actionBar.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
        }

        ticket_type_table_layout.setBackgroundColor(ContextCompat.getColor(this, R.color.window_background))

        bottomSheetBehavior = BottomSheetBehavior.from(checkout_bottom_sheet)
        // The sheet starts hidden and is opened only when showPaymentCards calls
        // setCardSaveChecked(true).
        bottomSheetBehavior?.setState(BottomSheetBehavior.STATE_HIDDEN)
        bottomSheetBehavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // When the user drags the sheet down to collapsed, setCardSaveChecked(false) hides
                // it fully and resets both progress views, so a half-open sheet never stays on
                // screen.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    setCardSaveChecked(false)
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }
        })
        cardsAdapter = PaymentCardAdapter(this)
        // Removing a card is not done in the adapter; the card goes to the presenter, which
        // decides what happens next.
        cardsAdapter.setRemoveCallback({ card -> presenter.onCardRemove(card) })
        checkout_bottom_sheet_cards_list.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false))
        checkout_bottom_sheet_cards_list.setAdapter(cardsAdapter)

        // Runs after the adapter is attached, so any card list the presenter shows during this
        // call has somewhere to go.
        presenter.showSelectedTicketType(ticket, swiftCard)

        checkout_select_btn.setOnClickListener({ view -> presenter.openCardList() })
        checkout_buy_btn.setOnClickListener({ view -> validateAndSubmit() })
        billing_area_discount_title.setOnClickListener({ view -> presenter.clearForm() })
        billing_area_start_date.setOnClickListener({ view -> showStartDatePicker() })
        // The click listener fires after the checkbox has toggled, so isChecked is already the new
        // state passed to the presenter.
        billing_area_save_payment.setOnClickListener({ buttonView -> presenter.setPaymentEnabled((buttonView as CheckBox).isChecked) })
        billing_area_dd_mandate.setOnClickListener({ view -> showDirectDebitMandate() })
        billing_area_terms_and_cond_link.setOnClickListener({ view -> presenter.hideLoading() })
        checkout_bottom_sheet_cards_cancel.setOnClickListener({ view -> setCardSaveChecked(false) })

        // Ignore repeated taps while the drop-in request is being prepared
        checkout_bottom_sheet_cards_add_card.clicks()
                .throttleFirst(3, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe({ unit -> this@CheckoutActivity.presenter.showNoCards() })
                .addTo(disposables)
    }

    /**
     * The checks run in this order: email, direct debit, terms, start date. The first one that
     * fails shows its message through showMessage and stops. Only when all pass is the error bar
     * hidden and presenter.closeScreen called.
     */
    private fun validateAndSubmit() {
        if (!isEmailFilled) {
            showMessage(getString(R.string.checkout_error_email_required))
            return
        }
        // Direct debit fields are checked only while their layout is visible, which
        // showTicketSummary sets for direct debit tickets alone.
        if (billing_area_direct_debit_layout.visibility == View.VISIBLE) {
            val ddError = directDebitError
            if (ddError.length > 0) {
                showMessage(ddError)
                return
            }
        }
        if (!areTermsAccepted) {
            showMessage(getString(R.string.checkout_error_terms_required))
            return
        }
        if (!isStartDateValid) {
            showMessage(getString(R.string.checkout_error_start_date))
            return
        }
        setErrorVisible(false)
        presenter.closeScreen()
    }

    /**
     * Returns an empty string when there is nothing to report. Precedence: unticked debit terms
     * first, then both numbers invalid or a blank name gives the general message, then whichever
     * single number is invalid. Example: terms ticked, name filled, account number valid, sort
     * code invalid; this reaches the last branch and returns the sort code message.
     */
    private val directDebitError: String
        get() {
            val accNum = billing_area_account_num.getText().toString()
            val sortCode = billing_area_sort_code.getText().toString()
            // Validity of both numbers comes from AppHelper; this getter only maps the pair of
            // results to a message.
            val accNumError = !AppHelper.isValidAccountNumber(accNum)
            val sortCodeError = !AppHelper.isValidSortCode(sortCode)

            val termsChecked = billing_area_terms_and_cond_debit.isChecked
            if (!termsChecked) {
                return getString(R.string.ticket_checkout_dd_credit_check_error)
            }
            // trim { it <= ' ' } strips spaces and control characters, so a name made only of
            // whitespace counts as empty.
            val nameEmpty = billing_area_account_name.getText().toString().trim { it <= ' ' }.isEmpty()
            if ((accNumError && sortCodeError) || nameEmpty) {
                return getString(R.string.ticket_checkout_dd_invalid_acc)
            }
            if (accNumError && !sortCodeError) {
                return getString(R.string.ticket_checkout_dd_invalid_acc_num)
            }
            // With both numbers valid this yields "", which validateAndSubmit treats as no error
            // through its length > 0 test.
            return if (!accNumError && sortCodeError) {
                getString(R.string.ticket_checkout_dd_invalid_sort_code)
            } else ""
        }

    /**
     * When the email field is hidden (direct debit tickets, or a signed-in user per
     * showTicketSummary) the check passes without reading the field.
     */
    private val isEmailFilled: Boolean
        get() {
            if (billing_area_email_wrapper.visibility == View.VISIBLE) {
                val email = billing_area_email.getText().toString()
                return !email.trim { it <= ' ' }.isEmpty()
            }
            return true
        }

    /**
     * The main terms box must always be ticked; the debit terms box is also required, but only
     * while it is visible.
     */
    private val areTermsAccepted: Boolean
        get() {
            if (billing_area_terms_and_cond.isChecked) {
                return if (billing_area_terms_and_cond_debit.getVisibility() == View.VISIBLE) {
                    billing_area_terms_and_cond_debit.isChecked
                } else {
                    true
                }
            }
            return false
        }

    /**
     * A start date is required only when its row is not GONE; showTicketSummary shows that row for
     * tickets that are neither term nor low value, and showTravelDate fills the text.
     */
    private val isStartDateValid: Boolean
        get() {
            if (billing_area_start_date_layout.getVisibility() == View.GONE) {
                return true
            }
            return if (billing_area_start_date.getText() == null) {
                false
            } else !billing_area_start_date.getText().toString().isEmpty()
        }

    /**
     * Enables or disables the quantity-increase button according to the flag.
     */
    override fun setRefreshing(refreshing: Boolean) {
        billing_area_qty_more.setEnabled(refreshing)
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must either confirm, which
     * forwards the picked year, month and day to presenter.showPaymentResult, or take the other
     * action, which reopens the date picker.
     */
    override fun showDateSelection(year: Int, month: Int, day: Int) {
        val dialog = ButtonDialog.Companion.createOverlapDialog(this,
                {
                    presenter.showPaymentResult(year, month, day)
                }, this@CheckoutActivity::showStartDatePicker)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * true opens a retry dialog: OK calls presenter.onPaymentComplete, the other action finishes
     * with RESULT_OK. false opens a dialog with its cancel text cleared whose OK also finishes
     * with RESULT_OK.
     */
    override fun setSubmitEnabled(enabled: Boolean) {
        if (enabled) {
            val btnConfirmActivation = ActivationDialog(this,
                    getString(R.string.ticket_checkout_payment_failed_retry_title),
                    getString(R.string.ticket_checkout_payment_failed_retry_desc),
                    false,
                    { presenter.onPaymentComplete() },
                    { finishWithSuccess() })
            btnConfirmActivation.setOkText(getString(R.string.ticket_checkout_payment_failed_retry_ok))
            btnConfirmActivation.show()
        } else {
            val btnConfirmActivation = ActivationDialog(this,
                    getString(R.string.ticket_checkout_payment_failed_title),
                    getString(R.string.ticket_checkout_payment_failed_desc),
                    false,
                    { finishWithSuccess() }, null
            )
            btnConfirmActivation.setOkText(getString(R.string.ticket_checkout_payment_failed_ok))
            btnConfirmActivation.setCancelText(null)
            btnConfirmActivation.show()
        }
    }

    /**
     * Drives checkout_payment_progress, not the discount rows; those are handled by
     * setDiscountVisible2 below.
     */
    override fun setDiscountVisible(visible: Boolean) {
        checkout_payment_progress.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * Shows or hides the discount title and value together so one never appears without the other.
     */
    private fun setDiscountVisible2(visible: Boolean) {
        billing_area_discount_title.setVisibility(if (visible) View.VISIBLE else View.GONE)
        billing_area_discount_val.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    private fun setErrorVisible(visible: Boolean) {
        checkout_error_bar.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * true shows checkout_progress, hides checkout_progress_bar and expands the sheet; false does
     * the reverse and hides the sheet. Called from the sheet callback, the cancel button,
     * showPaymentCards and launchPaymentDropIn.
     */
    override fun setCardSaveChecked(checked: Boolean) {
        setProgressVisible(checked)
        checkout_progress_bar.setVisibility(if (checked) View.GONE else View.VISIBLE)
        bottomSheetBehavior?.setState(if (checked) BottomSheetBehavior.STATE_EXPANDED else BottomSheetBehavior.STATE_HIDDEN)
    }

    /**
     * Every message path ends here: progress is hidden, the error bar is shown with the text, and
     * the scroll view jumps to the top so the bar is in view.
     */
    override fun showMessage(msg: String?) {
        setProgressVisible(false)
        setErrorVisible(true)
        checkout_error_bar.setText(msg)
        checkout_layout_scroll.scrollTo(0, 0)
    }

    override fun setProgressVisible(visible: Boolean) {
        checkout_progress.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    override fun setButtonsEnabled(enabled: Boolean) {
        billing_area_qty_less.setEnabled(enabled)
    }

    override fun showTicketType(ticket: TicketType) {
        checkout_select_btn.setEnabled(true)

        // zone and the other !! fields throw if null, and Color.parseColor throws
        // IllegalArgumentException for a colour string it cannot parse, so the ticket type must
        // carry full display data.
        val gradientStart = Color.parseColor(ticket.zone!!.gradientStart)
        val gradientEnd = Color.parseColor(ticket.zone!!.gradientEnd)
        checkout_ticket_header.setGradientColors(gradientStart, gradientEnd)
        checkout_ticket_footer.setGradientColors(gradientStart, gradientEnd)

        checkout_ticket_name.setText(ticket.ticketName)
        checkout_ticket_desc.setText(ticket.description)
        checkout_ticket_price.setText(CurrencyFormatter.INSTANCE.formatCurrency(ticket.price))
        ticket_type_table_passenger_type.setText(ticket.passengerType!!.display)
        ticket_type_table_zone.setText(ticket.zone!!.display)
        ticket_type_table_permitted_travel.setText(ticket.validity!!.display)
        ticket_type_table_transport_mode.setText(ticket.mode!!.display)
        // The term row is shown only for term tickets, though its value text is set either way.
        ticket_type_table_term_valid.setVisibility(if (ticket.isTerm()) View.VISIBLE else View.GONE)
        ticket_type_table_term_valid_value.setText(ticket.getTermValidPeriod(this))
        checkout_ticket_direct_debit.setVisibility(if (ticket.isDirectDebit()) View.VISIBLE else View.GONE)
    }

    override fun showApplePay() {
        billing_area_qty_layout.setVisibility(View.GONE)
    }

    override fun showNoPaymentMethods() {
        // Clears the discount texts before hiding the rows, so a later setDiscountVisible2(true)
        // cannot show stale values.
        billing_area_discount_title.text = null
        billing_area_discount_val.text = null
        setDiscountVisible2(false)
    }

    override fun showLoadingPayment() {
        LoginActivity.start(this)
    }

    override fun showTermsPrompt() {
        showMessage(getString(R.string.checkout_error_start_date_selected))
    }

    override fun showEmptyCards() {
        setProgressVisible(false)
        // Only the blue button has an action, presenter.showEmptyState; the other two callbacks
        // are null.
        val dialog = ButtonDialog(this, { presenter.showEmptyState() }, null, null)
        dialog.setTitleText(getString(R.string.claim_requires_login_title))
        dialog.setMessageText(getString(R.string.claim_requires_login_desc))
        dialog.setBlueButtonText(getString(R.string.claim_dialog_blue_btn))
        dialog.setCancelText(getString(R.string.claim_dialog_cancel))
        dialog.show()
    }

    override fun showHighValueDialog() {
        val dialog = ButtonDialog(this, { presenter.showEmptyState() }, null, null)
        dialog.setTitleText(getString(R.string.ticket_checkout_high_value_dialog_title))
        dialog.setMessageText(getString(R.string.ticket_checkout_high_value_dialog_desc))
        dialog.setBlueButtonText(getString(R.string.ticket_checkout_dialog_blue_btn))
        dialog.setCancelText(getString(R.string.ticket_checkout_dialog_cancel))
        dialog.show()
    }

    /**
     * Two actions here: blue calls presenter.showEmptyState, grey calls
     * presenter.showCardsUnavailable.
     */
    override fun showWalletOptions() {
        val dialog = ButtonDialog(this,
                { presenter.showEmptyState() },
                { presenter.showCardsUnavailable() }, null)
        dialog.setTitleText(getString(R.string.ticket_checkout_low_value_dialog_title))
        dialog.setBlueButtonText(getString(R.string.ticket_checkout_dialog_blue_btn))
        dialog.setGreyButtonText(getString(R.string.ticket_checkout_low_value_dialog_grey_btn))
        dialog.setCancelText(getString(R.string.ticket_checkout_dialog_cancel))
        dialog.show()
    }

    /**
     * The voucherOnly flag is not read; the dialog is always the promotion-or-credit type, and an
     * entered code goes to presenter.showError.
     */
    override fun setTermsChecked(voucherOnly: Boolean) {
        VoucherDialog(this, VoucherDialog.VoucherDialogType.PROMOTION_OR_CREDIT,
                { code -> presenter.showError(code) }, null).show()
    }

    override fun hidePaymentOptions() {
        setProgressVisible(false)
        // The text entered in this dialog is handed to presenter.showPromoMessage.
        val dialog = TextEntryDialog(this,
                getString(R.string.claim_enter_email_title),
                getString(R.string.claim_enter_email_msg),
                getString(R.string.claim_enter_email_hint),
                { code -> presenter.showPromoMessage(code) })
        dialog.show()
    }

    /**
     * validTo is activationDate plus daysDuration days, so a duration of 0 gives the same from and
     * to text; startDate uses the medium format for the start-date field.
     */
    override fun showTravelDate(activationDate: DateTime, daysDuration: Int, showValidity: Boolean,
                                    monthlyAmount: Float, isDirectDebit: Boolean) {
        val startDate = DateUtils.formatMediumDate(activationDate)
        val validFrom = DateUtils.formatDate(activationDate)
        val validTo = DateUtils.formatDate(activationDate.plusDays(daysDuration))
        billing_area_start_date.setText(startDate)
        // For direct debit the description shows the day of month with an ordinal suffix and the
        // monthly amount, filled into the format string in that order.
        if (isDirectDebit) {
            billing_area_additional_desc.setText(String.format(getString(R.string.ticket_checkout_desc_dd),
                    DateUtils.withOrdinalSuffix(activationDate.dayOfMonth), monthlyAmount))
        }
        // The validity rows are only ever made visible here, never hidden, so once shown they stay
        // for the life of the screen.
        if (showValidity) {
            ticket_type_table_valid_from.setVisibility(View.VISIBLE)
            ticket_type_table_valid_from_value.setText(validFrom)
            ticket_type_table_valid_to.setVisibility(View.VISIBLE)
            ticket_type_table_valid_to_value.setText(validTo)
        }
    }

    /**
     * The cards are loaded into the adapter before the sheet expands, so it never opens with an
     * old list.
     */
    override fun showPaymentCards(data: List<PaymentCard>) {
        cardsAdapter.setCards(data)
        setCardSaveChecked(true)
    }

    /**
     * Reveals the billing area and sets each row from the ticket flags. Example: a guest buying a
     * ticket that is not direct debit sees the email field and the email-or-debit container, and
     * the save-payment box is hidden.
     */
    override fun showTicketSummary(quantity: Int, isGuest: Boolean, hasCredit: Boolean, total: Float, credit: Float,
                                 ticketType: TicketType) {
        billing_area_layout.setVisibility(View.VISIBLE)
        billing_area_add_voucher.setText(if (isGuest) R.string.ticket_checkout_add_voucher_code
                else R.string.ticket_checkout_add_voucher_or_credit_code)
        if (!ticketType.isDirectDebit()) {
            billing_area_additional_desc.setText(if (ticketType.isLowValue()) R.string.ticket_checkout_desc_low_level
                    else R.string.ticket_checkout_desc_high_level)
        }
        // The start-date row appears only for tickets that are neither term nor low value, which
        // is also what isStartDateValid relies on.
        billing_area_start_date_layout.setVisibility(
                if (!ticketType.isTerm() && !ticketType.isLowValue()) View.VISIBLE else View.GONE)
        billing_area_ticket_title.setText(ticketType.ticketName)
        billing_area_credit_title.setVisibility(if (hasCredit) View.VISIBLE else View.GONE)
        billing_area_credit_val.setVisibility(if (hasCredit) View.VISIBLE else View.GONE)
        // The credit text is set even when hidden; showPriceBreakdown later reapplies visibility
        // from credit > 0 instead of hasCredit.
        billing_area_credit_val.setText(resources.getString(R.string.ticket_checkout_discount, credit))
        billing_area_email_wrapper.setVisibility(
                if (!ticketType.isDirectDebit() && isGuest) View.VISIBLE else View.GONE)
        billing_area_direct_debit_layout.setVisibility(if (ticketType.isDirectDebit()) View.VISIBLE else View.GONE)
        // Reads the visibility set by the two calls just above, so it must stay after them; the
        // container is shown if either child is visible.
        billing_area_email_or_debit.setVisibility(
                if (billing_area_direct_debit_layout.visibility == View.VISIBLE
                        || billing_area_email_wrapper.visibility == View.VISIBLE) View.VISIBLE else View.GONE)
        billing_area_terms_and_cond_debit.setVisibility(if (ticketType.isDirectDebit()) View.VISIBLE else View.GONE)
        billing_area_save_payment.setVisibility(if (isGuest) View.GONE else View.VISIBLE)
        checkout_select_btn.setVisibility(View.GONE)
        checkout_buy_btn.setVisibility(View.VISIBLE)
        if (ticketType.isDirectDebit()) {
            checkout_buy_btn.setText(resources.getString(R.string.ticket_checkout_buy_btn_debit, total))
        } else {
            // The plural form is chosen by quantity and total is the format argument, so 1 and 3
            // tickets can word the button differently.
            checkout_buy_btn.setText(resources.getQuantityString(R.plurals.ticket_checkout_buy_btn, quantity, total))
        }

        // These listeners are set on each call, replacing any earlier ones on the same views.
        billing_area_qty_more.setOnClickListener({ view -> presenter.showTotals() })
        billing_area_qty_less.setOnClickListener({ view -> presenter.showLoading() })
        billing_area_add_voucher.setOnClickListener({ view -> presenter.refreshPrices() })
        billing_area_email.setOnClickListener({ view ->
            presenter.showCardAdded(billing_area_email.text.toString())
        })

        // RxBinding textChanges emits the current text as soon as it is subscribed, so the
        // presenter receives each field's starting value as well as later edits.
        billing_area_email.textChanges()
                .subscribe({ text -> presenter.showCardAdded(billing_area_email.text.toString()) })
                .addTo(disposables)
        billing_area_account_name.textChanges()
                .subscribe({ text -> presenter.onAccountNameChanged(billing_area_account_name.text.toString()) })
                .addTo(disposables)
        billing_area_account_num.textChanges()
                .subscribe({ text -> presenter.onAccountNumberChanged(billing_area_account_num.text.toString()) })
                .addTo(disposables)
        billing_area_sort_code.textChanges()
                .subscribe({ text -> presenter.onSortCodeChanged(billing_area_sort_code.text.toString()) })
                .addTo(disposables)
    }

    override fun showTicketCount(messageRes: Int) {
        showMessage(getString(messageRes))
    }

    /**
     * The Ticket and request code go straight to CheckoutActivateActivity; its result comes back
     * through onActivityResult.
     */
    override fun showTicketPrice(ticket: Ticket, requestCode: Int) {
        CheckoutActivateActivity.start(this, ticket, requestCode)
    }

    /**
     * The line price is price times quantity, e.g. a price of 2.5 with quantity 3 is formatted as
     * 7.5; total is shown as given, not recomputed. Credit rows show only when credit is above
     * zero.
     */
    override fun showPriceBreakdown(quantity: Int, total: Float, price: Float, credit: Float, showTotal: Boolean,
                                  isDirectDebit: Boolean) {
        billing_area_qty.setText(resources.getString(R.string.ticket_checkout_qty, quantity))
        billing_area_ticket_title_qty.setText(
                resources.getQuantityString(R.plurals.ticket_checkout_ticket_qty, quantity, quantity))
        billing_area_ticket_price.setText(CurrencyFormatter.INSTANCE.formatCurrency(price * quantity))
        billing_area_credit_title.setVisibility(if (credit > 0) View.VISIBLE else View.GONE)
        billing_area_credit_val.setVisibility(if (credit > 0) View.VISIBLE else View.GONE)
        billing_area_credit_val.setText(resources.getString(R.string.ticket_checkout_discount, credit))
        billing_area_total_val.setText(CurrencyFormatter.INSTANCE.formatCurrency(total))
        if (isDirectDebit) {
            checkout_buy_btn.setText(resources.getString(R.string.ticket_checkout_buy_btn_debit, total))
        } else {
            checkout_buy_btn.setText(resources.getQuantityString(R.plurals.ticket_checkout_buy_btn, quantity, total))
        }
        billing_area_total_layout.setVisibility(if (showTotal) View.VISIBLE else View.GONE)
    }

    override fun showDiscount(credit: Float, balance: Float) {
        setProgressVisible(false)
        val dialog = ButtonDialog(this, null, null, null)
        dialog.setTitleText(getString(R.string.claim_credit_applied_title))
        // credit and balance fill the format string in that order; showSubtotal below is the
        // variant without a balance.
        dialog.setMessageText(String.format(getString(R.string.claim_credit_applied), credit, balance))
        dialog.setCancelText(getString(R.string.generic_ok))
        dialog.show()
    }

    override fun showSubtotal(credit: Float) {
        setProgressVisible(false)
        val dialog = ButtonDialog(this, null, null, null)
        dialog.setTitleText(getString(R.string.claim_credit_applied_title))
        dialog.setMessageText(resources.getString(R.string.claim_credit_applied_no_balance, credit))
        dialog.setCancelText(getString(R.string.generic_ok))
        dialog.show()
    }

    override fun showVoucherValue(voucherDiscountValue: VoucherValue) {
        setProgressVisible(false)
        val dialog = ButtonDialog(this, null, null, null)
        dialog.setTitleText(getString(R.string.claim_promotion_applied_title))
        // AMOUNT vouchers use the amount string; any other value type uses the percent string with
        // the same number.
        dialog.setMessageText(resources.getString(
                if (voucherDiscountValue.valueType == VoucherValueType.AMOUNT) R.string.claim_promotion_applied_amount
                else R.string.claim_promotion_applied_percent,
                voucherDiscountValue.amount))
        dialog.setCancelText(getString(R.string.generic_ok))
        dialog.show()
    }

    /**
     * Progress and the card sheet are hidden first so they are not left showing when the user
     * returns; the drop-in result comes back through onActivityResult with this request code.
     */
    override fun launchPaymentDropIn(dropInRequest: DropInRequest, requestCode: Int) {
        setProgressVisible(false)
        setCardSaveChecked(false)
        startActivityForResult(dropInRequest.getIntent(this), requestCode)
    }

    override fun showVoucherResult(voucher: VoucherValidation, discount: Float) {
        billing_area_discount_title.setText(voucher.description)
        billing_area_discount_val.setText(getString(R.string.ticket_checkout_discount, discount))
        setDiscountVisible2(true)
    }

    /**
     * The picker opens on today and allows today up to 30 days ahead. Joda months run 1 to 12
     * while DatePickerDialog uses 0 to 11, hence the minus one. The month in the callback stays
     * 0-based when it goes to presenter.showTimePicker.
     */
    private fun showStartDatePicker() {
        val date = DateUtils.now()
        val maxDate = DateUtils.now().plusDays(30)
        val dialog = DatePickerDialog(this, DatePickerDialog.OnDateSetListener { datePicker, year, month, day ->
            presenter.showTimePicker(year, month, day)
        }, date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth())
        dialog.getDatePicker().setMinDate(date.millis)
        dialog.getDatePicker().setMaxDate(maxDate.millis)
        dialog.setTitle("")
        dialog.show()
    }

    private fun showDirectDebitMandate() {
        DocumentActivity.launcher.start(this,
                R.string.ticket_checkout_dd_mandate_title,
                R.drawable.ic_direct_debit_guarantee,
                R.string.ticket_checkout_dd_mandate_text)
    }

    override fun showCardNumber(cardDocId: String?) {
        // A null document id is passed on as an empty string.
        WebViewActivity.start(this, cardDocId ?: "")
    }

    override fun showPaymentSuccess() {
        showMessage(getString(R.string.claim_invalid_code))
    }

    /**
     * RESULT_OK tells the caller that used request code 101 that checkout completed before this
     * screen closes.
     */
    private fun finishWithSuccess() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    override fun showCheckoutSummary() {
        showMessage(getString(R.string.claim_not_applicable))
    }

    override fun showCheckoutError() {
        showMessage(getString(R.string.ticket_checkout_email_invalid_error))
    }

    override fun showPaymentFailure() {
        showMessage(getString(R.string.generic_error_message))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Request code 100 with RESULT_OK finishes this screen; every other pair, including 100
        // with a cancelled result, goes to the presenter.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            finishWithSuccess()
        } else {
            presenter.handleActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_terms, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Up closes the screen without setting a result; the terms item calls presenter.hideLoading,
     * like the terms link in onCreate. true is returned for every item, so the superclass never
     * handles a selection.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            android.R.id.home -> finish()
            R.id.action_terms -> presenter.hideLoading()
        }
        return true
    }

    /**
     * Both starters use request code 101, so the caller gets this screen's result in its
     * onActivityResult; the two-argument form also sends the card object read in onCreate.
     */
    companion object {

        fun start(context: Activity, ticketType: TicketType) {
            val intent = Intent(context, CheckoutActivity::class.java)
            intent.putExtra("ticket_type_object", ticketType)
            context.startActivityForResult(intent, 101)
        }

        fun start(context: Activity, ticketType: TicketType, swiftCard: SwiftCard) {
            val intent = Intent(context, CheckoutActivity::class.java)
            intent.putExtra("ticket_type_object", ticketType)
            intent.putExtra("swift_card_object", swiftCard)
            context.startActivityForResult(intent, 101)
        }
    }
}
