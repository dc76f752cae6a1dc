/*
 * Follows a full top-up of a day-saver card: capped options, account credit, a voucher, the terms
 * check, then one declined and one approved payment through Drop-in. The nested payThroughDropIn
 * taps Pay, catches the Drop-in start with request code 1, checks the amount asked for and feeds
 * back a Visa result. The backend decides the outcome, declining until approval is switched on.
 * Transactions are counted before the first payment so both posted sales can be checked together.
 */
package com.evvalio.tickets.swift

import android.app.Activity
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.braintreepayments.api.dropin.DropInRequest
import com.evvalio.tickets.R
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.swift.topup.TopUpActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1600dp")
class TopUpTest : AppTest() {

    @Test
    fun topUpShowsCappedDaysAppliesVoucherAndCreditAndPaysThroughDropIn() {
        val userId = signIn()
        servers.backend.setBalance(userId, 3.0)
        val card = claim(spaced(DAY_SAVER))
        val intent = launchedBy { TopUpActivity.start(it, card) }
        val topUp = open(TopUpActivity::class.java, intent).get()
        fun view(id: Int) = topUp.findViewById<TextView>(id)!!
        val options = listOf(R.id.top_up_value_1, R.id.top_up_value_2, R.id.top_up_value_3, R.id.top_up_value_4).map { topUp.findViewById<RadioButton>(it)!! }
        assertEquals(listOf("7 days", "14 days", "28 days", "56 days"), options.map { it.text.toString() })
        // A day saver card holding 9 takes at most 50 - 9 = 41 more.
        assertEquals(listOf(true, true, true, false), options.map { it.isEnabled })

        // 7 days at 2 a day, less the 3 of account credit.
        await { view(R.id.top_up_buy_btn).text == "Pay £11.00" }
        assertEquals("-£3.00", view(R.id.voucher_credit_val).text.toString())
        // The screen loads the account (its e-mail goes with a voucher) meanwhile.
        settle()

        view(R.id.voucher_add_voucher).performClick()
        latestDialog().findViewById<EditText>(R.id.nx_voucher_enter_code).setText("SAVE20")
        latestDialog().findViewById<TextView>(R.id.nx_voucher_add).performClick()
        // 7 days at £14 less 20 % is £11.20, and less the £3 credit gives £8.20.
        await { view(R.id.top_up_buy_btn).text == "Pay £8.20" }

        view(R.id.top_up_buy_btn).performClick()
        // Paying before the terms are ticked only shows the terms error.
        assertEquals(topUp.getString(R.string.checkout_error_terms_required), view(R.id.top_up_error_bar).text.toString())
        topUp.findViewById<CheckBox>(R.id.voucher_terms_conditions_checkbox)!!.performClick()

        fun payThroughDropIn() {
            view(R.id.top_up_buy_btn).performClick()
            val dropIn = awaitStartedForResult(topUp, 1).intent
            // The payment asks for what is left to pay, not the 7 days.
            assertEquals(8.2, dropIn.getParcelableExtra<DropInRequest>(DropInRequest.EXTRA_CHECKOUT_REQUEST)!!.threeDSecureRequest.amount.toDouble(), 0.001)
            shadowOf(topUp).receiveResult(dropIn, Activity.RESULT_OK, dropInResult())
        }
        val before = servers.backend.transactions().size
        payThroughDropIn()
        // The first attempt is declined, and the screen stays open showing the error.
        await { view(R.id.top_up_error_bar).text.toString() == "The payment was declined" }

        servers.backend.setPaymentApproved(true)
        try {
            payThroughDropIn()
            await { dialogTexts().contains(topUp.getString(R.string.topup_complete_title)) }
        } finally {
            servers.backend.setPaymentApproved(false)
        }
        // Closing the completion dialog finishes the screen with RESULT_OK.
        latestDialog().findViewById<TextView>(R.id.dialog_cancel).performClick()
        await { topUp.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(topUp).resultCode)
        val posted = servers.backend.transactions().drop(before)
        // Both attempts posted a sale, the declined one unpaid, and every item is a Swift top-up.
        assertEquals(listOf(false, true), posted.map { it.get("paid").asBoolean })
        assertEquals(listOf("swift-topup"), posted.map { it.getAsJsonObject("request").getAsJsonArray("items")[0].asJsonObject.get("type").asString }.distinct())
    }
}
