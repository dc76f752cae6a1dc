/*
 * Tests the Swift-card rules both directly and on their screens: the number formatter and
 * validator, the add-card screen facing a server refusal, and the top-up screen for a
 * pay-as-you-go card. The topUp helper launches that screen with a copy of the claimed card whose
 * balance is overridden. That lets each case set the balance the screen sees without touching the
 * server, while credit and vouchers are seeded in the backend.
 */
package com.evvalio.tickets.swift

import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.repository.Validator
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.swift.edit.AddSwiftCardActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.edit.SwiftCardNumberFormatter
import com.evvalio.tickets.ui.bottombarnavigation.swift.topup.TopUpActivity
import com.google.gson.JsonParser
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.Config

/** The rules the Swift-card screens rest on: the card number's form, the top-up cap and the top-up total. */
@Config(qualifiers = "w400dp-h1600dp")
class SwiftCardRulesTest : AppTest() {

    @Test
    fun cardNumberIsSpacedSixFourFourFourAndOnlyTheFullLengthPasses() {
        val formatter = SwiftCardNumberFormatter()
        // Groups fill from the left, six digits then fours, and a trailing partial group is kept,
        // as the 7- and 11-digit inputs show.
        assertEquals("633597", formatter.format("633597"))
        assertEquals("633597 0", formatter.format("6335970"))
        assertEquals("633597 0100 0", formatter.format("633597 01000"))
        assertEquals("633597 0100 0000 0029", formatter.format("633597010000000029"))
        // Spaces the user puts elsewhere are moved to their places.
        assertEquals("633597 0100", formatter.format("6335 970 100"))

        // With the second argument true, only the spaced 18-digit form passes; 17 digits fail, and
        // so does a 19th digit run through the formatter.
        assertFalse(Validator.INSTANCE.isInvalidCardNumber("633597 0100 0000 0029", true))
        assertTrue(Validator.INSTANCE.isInvalidCardNumber("633597 0100 0000 002", true))
        assertTrue(Validator.INSTANCE.isInvalidCardNumber(formatter.format("6335970100000000291"), true))
        assertTrue(Validator.INSTANCE.isInvalidCardNumber("", true))
        // With false, the unspaced 18 digits pass.
        assertFalse(Validator.INSTANCE.isInvalidCardNumber("633597010000000029", false))
    }

    @Test
    fun addCardShowsTheServersRefusal() {
        signIn()
        val add = open(AddSwiftCardActivity::class.java).get()
        "633597010000000045".forEach { add.findViewById<EditText>(R.id.add_swift_card_number)!!.text!!.append(it) }
        add.findViewById<android.view.View>(R.id.add_swift_card_number_complete)!!.performClick()
        val error = add.findViewById<TextView>(R.id.add_swift_card_error_bar)!!
        await { error.text.toString() == add.getString(R.string.generic_sorry_error_message) }
        // The refusal shows the generic error, and the screen stays open.
        assertFalse(add.isFinishing)
    }

    private fun topUp(balance: Double): TopUpActivity {
        // copy replaces only the balance, so the screen sees the given balance whatever the server
        // holds.
        val card = claim(spaced(PAYG)).copy(balance = balance)
        return open(TopUpActivity::class.java, launchedBy { TopUpActivity.start(it, card) }).get()
    }

    private fun TopUpActivity.options() =
        listOf(R.id.top_up_value_1, R.id.top_up_value_2, R.id.top_up_value_3, R.id.top_up_value_4).map { findViewById<RadioButton>(it)!! }

    @Test
    fun topUpAmountsThatWouldTakeTheCardToFiftyOrMoreAreDisabled() {
        signIn()
        val half = topUp(25.0)
        // At 25 held, 25 + 20 = 45 is allowed but 25 + 30 = 55 is not; at 48, even 48 + 5 = 53 is
        // too much.
        assertEquals(listOf("£5", "£10", "£20", "£30"), half.options().map { it.text.toString() })
        assertEquals(listOf(true, true, true, false), half.options().map { it.isEnabled })
        assertEquals(listOf(false, false, false, false), topUp(48.0).options().map { it.isEnabled })
    }

    @Test
    fun topUpTotalTakesTheVoucherThenTheCreditAndNeverGoesBelowZero() {
        servers.backend.addVoucher(JsonParser.parseString("""{"id": "VS4", "code": "SWIFTFOUR", "voucherType": "Promotion",
            "description": "4 pounds off", "startDate": "2020-01-01T00:00:00+0000", "endDate": "2099-12-31T23:59:59+0000",
            "multiUse": true, "redemptionLimit": 0, "value": {"valueType": "amount", "amount": 4}, "productRefs": [],
            "assignedEmail": "", "status": "active"}""").asJsonObject)
        val userId = signIn()
        servers.backend.setBalance(userId, 3.0)
        val screen = topUp(12.5)
        fun text(id: Int) = screen.findViewById<TextView>(id)!!.text.toString()
        // The default £5 less £3 of credit leaves £2.00; settle then lets the account load before
        // the voucher is entered.
        await { text(R.id.top_up_buy_btn) == "Pay £2.00" }
        settle()

        screen.findViewById<TextView>(R.id.voucher_add_voucher)!!.performClick()
        latestDialog().findViewById<EditText>(R.id.nx_voucher_enter_code).setText("SWIFTFOUR")
        latestDialog().findViewById<TextView>(R.id.nx_voucher_add).performClick()
        // 5 less the 4 voucher leaves 1, which 1 of the 3 credit covers.
        await { text(R.id.top_up_buy_btn) == "Top up with voucher" }
        assertEquals(listOf("£0.00", "-£1.00", "-£4.00"), listOf(text(R.id.voucher_total_val), text(R.id.voucher_credit_val), text(R.id.voucher_discount_val)))

        // The third option is £20: 20 less the £4 voucher and £3 credit is £13.
        screen.options()[2].performClick()
        assertEquals("Pay £13.00", text(R.id.top_up_buy_btn))
        // A tap on the voucher line takes the voucher off.
        screen.findViewById<TextView>(R.id.voucher_discount_title)!!.performClick()
        // Without the voucher, 20 less the £3 credit is £17.
        assertEquals("Pay £17.00", text(R.id.top_up_buy_btn))

        servers.backend.setBalance(userId, 30.0)
        val covered = topUp(12.5)
        // £30 of credit covers the whole £5 top-up, so nothing is left to pay by card.
        await { covered.findViewById<TextView>(R.id.top_up_buy_btn)!!.text == "Top up with credit" }
    }
}
