/*
 * Shows a top-up screen for the one Swift card passed in the start intent, acting as the view for
 * a presenter. onCreate fills up to four amount or day choices from resource arrays, gives the
 * card and values to a TopUpPresenterImpl, and forwards each user action (choice change, buy,
 * terms, voucher add or remove, dialog input) to it. The presenter calls back through the
 * SwiftTopUpView methods to fill the price rows, switch the loading and error bars, and open
 * dialogs or the payment drop-in. Each activity result is passed on to the presenter, and a
 * finished top-up closes the screen with RESULT_OK.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.topup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import com.braintreepayments.api.dropin.DropInRequest
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.SwiftCardType
import com.evvalio.tickets.data.model.VoucherValidation
import com.evvalio.tickets.data.model.VoucherValue
import com.evvalio.tickets.data.model.VoucherValueType
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.activation.ButtonDialog
import com.evvalio.tickets.ui.activation.TextEntryDialog
import com.evvalio.tickets.ui.activation.VoucherDialog
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardDetailsMapper
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardViewHolder

class TopUpActivity : BaseScreen<SwiftTopUpPresenter>(), SwiftTopUpView {

    override fun showLoginRequired() {
        setLoading(false)
        // Only the blue button gets a callback, which hands control back to the presenter; the
        // cancel button just closes the dialog.
        ButtonDialog(this, {
            presenter.onLoginClicked()
        }, null, null).apply {
            setTitleText(getString(R.string.claim_requires_login_title))
            setMessageText(getString(R.string.claim_requires_login_desc))
            setBlueButtonText(getString(R.string.claim_dialog_blue_btn))
            setCancelText(getString(R.string.claim_dialog_cancel))
            }.show()
    }

    override fun askEmail() {
        setLoading(false)
        // Whatever text the user confirms is passed unchanged to the presenter, which decides
        // whether it is a usable email.
        TextEntryDialog(this, getString(R.string.claim_enter_email_title), getString(R.string.claim_enter_email_msg),
                getString(R.string.claim_enter_email_hint)) {
            presenter.onEmailEntered(it)
        }.show()
    }

    override fun showInvalidCode() {
        showError(getString(R.string.claim_invalid_code))
    }

    override fun showGenericError() {
        showError(getString(R.string.generic_error_message))
    }

    override fun setBuyButtonText(text: String) {
        val buyButton = findViewById<Button>(R.id.top_up_buy_btn)
        buyButton.text = text
    }

    override fun openLogin() {
        LoginActivity.start(this)
    }

    /**
     * Unlike showCardDetails, which only hides the discount rows on a null value, this also
     * empties their text, so no stale voucher text remains if the rows are shown again.
     */
    override fun clearVoucherDiscount() {
        val voucherDiscount = findViewById<TextView>(R.id.voucher_discount_title)
        voucherDiscount.text = null

        val discountVal = findViewById<TextView>(R.id.voucher_discount_val)
        discountVal.text = null

        setDiscountVisible(false)
    }

    private fun setDiscountVisible(visible: Boolean) {
        val voucherDiscount = findViewById<TextView>(R.id.voucher_discount_title)
        voucherDiscount.visibility = if (visible) View.VISIBLE else View.GONE

        val discountVal = findViewById<TextView>(R.id.voucher_discount_val)
        discountVal.visibility = if (visible) View.VISIBLE else View.GONE
    }


    /**
     * A result for request code 100 with RESULT_OK finishes the screen with RESULT_OK. The
     * presenter still receives every result, including that one, after finish() has been called,
     * so results for the payment request code from showPaymentDialog reach it here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            this.setResult(Activity.RESULT_OK)
            this.finish()
        }
        presenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Finishing here sets no result, so the caller of start sees Android's default
            // RESULT_CANCELED.
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Despite the parameter name, true shows the totals block and false hides it.
     */
    override fun setTotalsVisible(refreshing: Boolean) {
        if (refreshing) {
            val totals = findViewById<LinearLayout>(R.id.voucher_total_layout)
            totals.visibility = View.VISIBLE
        } else {
            val totals = findViewById<LinearLayout>(R.id.voucher_total_layout)
            totals.visibility = View.GONE
        }
    }

    override fun showVoucherDialog() {
        VoucherDialog(this, VoucherDialog.VoucherDialogType.PROMOTION_OR_CREDIT, {
            presenter.onVoucherCodeEntered(it)
        }, null).show()
    }

    override fun showVoucherNotApplicable() {
        showError(getString(R.string.claim_not_applicable))
    }

    override fun showOptionState(chooserValue: Int, overLimit: Boolean) {
        // The button at chooserValue is enabled exactly when overLimit is false. The index must be
        // between 0 and 3.
        valueButtons[chooserValue].isEnabled = !overLimit
    }

    /**
     * Null creditTxt or discountTxt hides that pair of rows but leaves their old text in place; a
     * non-null value shows the rows and sets the value text. The title, amount and total rows are
     * always overwritten.
     */
    override fun showCardDetails(topupTitle: String, topupAmountTxt: String, totalTxt: String, creditTxt: String?, discountTxt: String?) {
        val totalVal = findViewById<TextView>(R.id.voucher_total_val)
        totalVal.text = totalTxt

        val ticketTitle = findViewById<TextView>(R.id.voucher_ticket_title)
        ticketTitle.text = topupTitle

        val ticketPrice = findViewById<TextView>(R.id.voucher_ticket_price)
        ticketPrice.text = topupAmountTxt

        if (creditTxt == null) {
            val creditTitle = findViewById<TextView>(R.id.voucher_credit_title)
            creditTitle.visibility = View.GONE

            val creditVal = findViewById<TextView>(R.id.voucher_credit_val)
            creditVal.visibility = View.GONE
        } else {
            val creditTitle = findViewById<TextView>(R.id.voucher_credit_title)
            creditTitle.visibility = View.VISIBLE

            val creditVal = findViewById<TextView>(R.id.voucher_credit_val)
            creditVal.visibility = View.VISIBLE
            creditVal.text = creditTxt
        }

        if (discountTxt == null) {
            val voucherDiscount = findViewById<TextView>(R.id.voucher_discount_title)
            voucherDiscount.visibility = View.GONE

            val discountVal = findViewById<TextView>(R.id.voucher_discount_val)
            discountVal.visibility = View.GONE
        } else {
            val voucherDiscount = findViewById<TextView>(R.id.voucher_discount_title)
            voucherDiscount.visibility = View.VISIBLE

            val discountVal = findViewById<TextView>(R.id.voucher_discount_val)
            discountVal.visibility = View.VISIBLE
            discountVal.text = discountTxt
        }
    }
    /**
     * Returns the Int tag that onCreate stored on the button. A button without a tag, or an id
     * that finds no view, makes the cast throw, so only ids of the tagged buttons may be passed.
     */
    private fun getButtonValue(id: Int): Int {
        val radioButton = findViewById<RadioButton>(id)
        return radioButton.tag as Int
    }
    /**
     * The drop-in result returns through onActivityResult under activationRequest, where the
     * presenter picks it up.
     */
    override fun showPaymentDialog(dropInRequest: DropInRequest, activationRequest: Int) {
        setLoading(false)
        startActivityForResult(dropInRequest.getIntent(this), activationRequest)
    }

    override fun setLoading(loading: Boolean) {
        val progress = findViewById<LinearLayout>(R.id.top_up_progress)
        progress.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Turns off loading, shows the error bar with the message and scrolls to the top, since the
     * bar sits at the top of the scroll view and could otherwise be off screen.
     */
    override fun showError(errorMessage: String) {
        setLoading(false)
        setErrorVisible(true)
        val errorBar = findViewById<TextView>(R.id.top_up_error_bar)
        errorBar.text = errorMessage
        val scrollView = findViewById<ScrollView>(R.id.top_up_layout_scroll)
        scrollView.scrollTo(0, 0)
    }

    override fun showBalanceAndAmount(newBalance: Float, amount: Float) {
        setLoading(false)
        ButtonDialog(this, null, null, null).apply {
            setTitleText(getString(R.string.claim_credit_applied_title))
            setMessageText(
                    String.format(getString(R.string.claim_credit_applied), newBalance, amount))
            setCancelText(getString(R.string.generic_ok))
        }.show()
    }

    /**
     * Closing the confirmation ends this screen with RESULT_OK.
     */
    override fun showTopUpComplete() {
        setLoading(false)
        ButtonDialog(this, null, null, null).apply {
            setTitleText(getString(R.string.topup_complete_title))
            setMessageText(getString(R.string.topup_complete_message))
            setCancelText(getString(R.string.generic_ok))
            setDismissCallback {
                this@TopUpActivity.setResult(Activity.RESULT_OK)
                this@TopUpActivity.finish()
            }
        }.show()
    }

    override fun showAmount(credit: Float) {
        setLoading(false)
        ButtonDialog(this, null, null, null).apply {
            setTitleText(getString(R.string.claim_credit_applied_title))
            // Used when only the credited amount is known, so a format string without a balance is
            // chosen.
            setMessageText(
                    resources.getString(R.string.claim_credit_applied_no_balance, credit))
            setCancelText(getString(R.string.generic_ok))
        }.show()
    }

    override fun showPromotionApplied(voucherDiscountValue: VoucherValue) {
        setLoading(false)
        ButtonDialog(this, null, null, null).apply {
            setTitleText(getString(R.string.claim_promotion_applied_title))
            // An AMOUNT value picks the amount wording; every other value type falls through to
            // the percent wording. Both get the same numeric amount.
            setMessageText(resources.getString(
                    if (voucherDiscountValue.valueType === VoucherValueType.AMOUNT) R.string.claim_promotion_applied_amount else R.string.claim_promotion_applied_percent,
                    voucherDiscountValue.amount))
            setCancelText(getString(R.string.generic_ok))
        }.show()
    }

    /**
     * Fills the discount rows with the voucher description and the formatted discount, then shows
     * them; clearVoucherDiscount is the reverse.
     */
    override fun showVoucherValidation(voucher: VoucherValidation, voucherDiscountValue: Float) {

        val voucherTitle = findViewById<TextView>(R.id.voucher_discount_title)
        voucherTitle.text = voucher.description

        val pricePanelView = findViewById<TextView>(R.id.voucher_discount_val)
        pricePanelView.text = (getString(R.string.ticket_checkout_discount, voucherDiscountValue))

        setDiscountVisible(true)
    }

    /**
     * The terms checkbox is checked locally before the presenter is called; when it is unchecked,
     * the error is shown and nothing is sent. A stale error bar is hidden before a valid attempt.
     */
    private fun validateAndBuy() {
        val optConditions = findViewById<CheckBox>(R.id.voucher_terms_conditions_checkbox)
        if (!optConditions.isChecked) {
            showError(getString(R.string.checkout_error_terms_required))
            return
        }
        setErrorVisible(false)
        presenter.onBuyClicked()
    }

    private fun setErrorVisible(visible: Boolean) {
        val voucherError = findViewById<TextView>(R.id.top_up_error_bar)
        voucherError.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The content view must be set before any findViewById call, and the presenter must exist
        // before the listeners below can fire.
        setContentView(R.layout.activity_topup_swift_card)
        presenter = TopUpPresenterImpl(this)

        setSupportActionBar(findViewById(R.id.top_up_toolbar))

        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
            title = getString(R.string.swift_card_topup)
            setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
        }

        // The cast throws if the extra is missing, so the screen must be opened through start.
        val swiftCard: SwiftCard = intent.getSerializableExtra("swift.card") as SwiftCard

        // Pay-as-you-go and period-pass cards hide the separator, the zone title and the zone
        // value of the card summary.
        if (swiftCard.cardType == SwiftCardType.PAY_AS_YOU_GO || swiftCard.cardType == SwiftCardType.PERIOD_PASS) {
            val sep2: View = this.findViewById(R.id.swift_card_separator2)!!
            sep2.visibility = View.GONE

            val title: TextView = this.findViewById(R.id.swift_card_subtitle3)!!
            title.visibility = View.GONE

            val zone: TextView = this.findViewById(R.id.swift_card_zone_value)!!
            zone.visibility = View.GONE
        }

        var labels: Array<String>
        val values: IntArray
        // Pay-as-you-go cards are offered money amounts; every other card is offered day counts.
        // The text and value arrays are read as a pair by index.
        if (swiftCard.cardType.isPayAsYouGo) {
            labels = resources.getStringArray(R.array.topup_amount_text)
            values = resources.getIntArray(R.array.topup_amount)
        } else {
            labels = resources.getStringArray(R.array.topup_days_text)
            values = resources.getIntArray(R.array.topup_days)
        }

        // valueButtons must be assigned here, before anything calls showOptionState, because
        // reading a lateinit field earlier throws.
        valueButtons = arrayOf(findViewById(R.id.top_up_value_1), findViewById(R.id.top_up_value_2), findViewById(R.id.top_up_value_3), findViewById(R.id.top_up_value_4))

        // Buttons without a configured value are hidden; the group's weight matches the visible ones
        val max = valueButtons.size
        var shownCount = 0
        for (i in 0 until max) {
            // Only as many buttons as there are labels get a value, and values[i] must exist for
            // each of them. With three labels, buttons 1 to 3 get text and tags, button 4 is
            // hidden, and shownCount ends at 3. Labels past the fourth are never shown.
            if (i < labels.size) {
                val value = values[i]
                val label = labels[i]
                valueButtons[i].text = label
                valueButtons[i].tag = value
                shownCount++
            } else {
                valueButtons[i].visibility = View.GONE
            }
        }
        val valueChooser: RadioGroup = findViewById(R.id.top_up_value_chooser_rg)
        // For example, three shown buttons give a weight sum of 3.0.
        valueChooser.weightSum = shownCount.toFloat()

        // The presenter gets the whole values array, including entries past the four buttons.
        presenter.onCardSelected(swiftCard, values)

        findViewById<Button>(R.id.top_up_buy_btn).setOnClickListener { validateAndBuy() }

        findViewById<CheckBox>(R.id.voucher_terms_conditions_checkbox).apply {
            // A click tells the presenter about the terms; validateAndBuy still reads the checkbox
            // state itself.
            setOnClickListener { presenter.onTermsClicked() }

        }

        findViewById<TextView>(R.id.voucher_add_voucher).setOnClickListener{ presenter.onAddVoucherClicked() }

        // Tapping the voucher description asks the presenter to remove the voucher.
        findViewById<TextView>(R.id.voucher_discount_title).setOnClickListener{ presenter.onRemoveVoucherClicked() }

        // Each choice change sends the tag of the newly checked button to the presenter as a
        // Float.
        findViewById<RadioGroup>(R.id.top_up_value_chooser_rg).setOnCheckedChangeListener { _, checkId ->
            presenter.onAmountChanged(getButtonValue(checkId).toFloat())
        }

        // Sends the starting amount once so the presenter has a value before any change.
        // checkedRadioButtonId is -1 when nothing is checked, so a tagged button must already be
        // checked in the layout.
        presenter.onAmountChanged(getButtonValue(findViewById<RadioGroup>(R.id.top_up_value_chooser_rg).checkedRadioButtonId).toFloat())
    }

    override fun showSwiftCard(swiftCard: SwiftCard) {

        // toMutableMap works on a copy, so dropping the zone entry and adding the "no.zone" flag
        // leaves the mapper's map untouched before it is bound to the card view.
        val detailsMapper = SwiftCardDetailsMapper(resources)
        val details = detailsMapper.buildDetails(swiftCard).toMutableMap()
        details.remove("area.zone")
        details["no.zone"] = "true"

        val swiftCardItemView = findViewById<CardView>(R.id.swift_card_item_view)
        SwiftCardViewHolder(swiftCardItemView, null).bind(details)
    }

    /**
     * Holds the four choice buttons in layout order, so index 0 to 3 matches top_up_value_1 to
     * top_up_value_4 and the indexes of the label and value arrays.
     */
    private lateinit var valueButtons: Array<RadioButton>

    companion object {
        /**
         * Started for result with request code 103: a paid top-up ends the screen with RESULT_OK.
         * The card travels under "swift.card", the key onCreate reads back.
         */
        fun start(activity: Activity, swiftCard: SwiftCard) {
            val intent = Intent(activity, TopUpActivity::class.java)
            intent.putExtra("swift.card", swiftCard)
            activity.startActivityForResult(intent, 103)
        }
    }
}
