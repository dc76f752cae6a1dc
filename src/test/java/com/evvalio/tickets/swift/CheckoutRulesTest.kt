/*
 * Drives the ticket checkout screen under Robolectric against the test backend, one rule per test.
 * Each test signs in or stays a guest, and seeds the backend with a voucher, balance or saved card
 * where it needs one. It then opens checkout for a ticket type through the shared helpers, taps
 * views and waits on text or state until the screen reacts. Payments stay declined unless a test
 * turns approval on, so the declined-card test needs no extra set-up. The guest and direct-debit
 * tests stop once Drop-in is started with request code 1.
 */
package com.evvalio.tickets.swift

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.braintreepayments.api.dropin.DropInActivity
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import com.google.gson.JsonParser
import com.squareup.picasso.PicassoProvider
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The rules checkout rests on: quantities and totals, a guest's e-mail, a declined payment, and the bank check of a direct debit. */
@Config(qualifiers = "w400dp-h2400dp")
class CheckoutRulesTest : AppTest() {

    /**
     * Reads a view's current text; the !! makes a wrong id fail the test at once rather than
     * later.
     */
    private fun CheckoutActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /** A tap: a disabled or hidden view takes none. */
    private fun CheckoutActivity.click(id: Int) = findViewById<TextView>(id)!!.let { if (it.isEnabled && it.isShown) it.performClick() }

    /**
     * Redeeming the credit voucher both lowers the total and adds its amount to the account
     * balance, and the test checks both.
     */
    @Test
    fun quantityStepsStayBetweenOneAndTenAndACreditVoucherLowersTheTotal() {
        servers.backend.addVoucher(JsonParser.parseString("""{"id": "VC3", "code": "SWIFTCREDIT3", "voucherType": "Credit",
            "description": "3 pounds of credit", "startDate": "2020-01-01T00:00:00+0000", "endDate": "2099-12-31T23:59:59+0000",
            "multiUse": true, "redemptionLimit": 0, "value": {"valueType": "amount", "amount": 3}, "productRefs": [],
            "assignedEmail": "", "status": "active"}""").asJsonObject)
        val userId = signIn("quin.quantity@example.com", "Quin Quantity")
        // Starting from zero means the balance of 3.0 read later comes from the voucher alone.
        servers.backend.setBalance(userId, 0.0)

        val singles = openCheckout(ticketType(101))
        // Waits for the price to load. At one ticket the minus step starts disabled, so the
        // quantity cannot fall below one.
        await { singles.text(R.id.checkout_buy_btn) == "Buy ticket for £2.00" }
        assertFalse(singles.findViewById<TextView>(R.id.billing_area_qty_less)!!.isEnabled)
        // Twelve taps push past the cap. Taps that arrive once the plus step is disabled are
        // ignored by click, so the quantity stops at 10 and the price at 10 × £2.00 = £20.00.
        repeat(12) { singles.click(R.id.billing_area_qty_more) }
        assertEquals(listOf("10", "£20.00"), listOf(singles.text(R.id.billing_area_qty), singles.text(R.id.billing_area_ticket_price)))
        assertFalse(singles.findViewById<TextView>(R.id.billing_area_qty_more)!!.isEnabled)

        singles.click(R.id.billing_area_add_voucher)
        latestDialog().findViewById<EditText>(R.id.nx_voucher_enter_code).setText("SWIFTCREDIT3")
        latestDialog().findViewById<TextView>(R.id.nx_voucher_add).performClick()
        // 10 × £2.00 less the £3 credit is £17.00, and the button says "tickets" once more than
        // one is bought.
        await { singles.text(R.id.checkout_buy_btn) == "Buy tickets for £17.00" }
        assertEquals(3.0, servers.backend.balance(userId), 0.001)

        // Day savers go one at a time to five, then straight to ten, and back the same way.
        val daySavers = openCheckout(ticketType(102))
        // The plus step is enabled only once this ticket type has loaded, so waiting on it ensures
        // the taps act on the loaded type.
        await { daySavers.findViewById<TextView>(R.id.billing_area_qty_more)!!.isEnabled }
        val up = (1..5).map { daySavers.click(R.id.billing_area_qty_more); daySavers.text(R.id.billing_area_qty) }
        // Five taps from 1 read 2, 3, 4, 5 and then 10, skipping 6 to 9, after which plus is
        // disabled.
        assertEquals(listOf("2", "3", "4", "5", "10"), up)
        assertFalse(daySavers.findViewById<TextView>(R.id.billing_area_qty_more)!!.isEnabled)
        // Minus from 10 lands on 5 first, the same jump as on the way up, then steps by one to 4.
        val down = (1..2).map { daySavers.click(R.id.billing_area_qty_less); daySavers.text(R.id.billing_area_qty) }
        assertEquals(listOf("5", "4"), down)
    }

    /**
     * For this low-value type, tapping select offers a grey "Continue as guest" choice. The pass
     * of type 105 in CheckoutTest offers only sign-in.
     */
    @Test
    fun aGuestBuysALowValueTicketOnlyWithAValidEmail() {
        AuthTokenStore.INSTANCE.accessToken.set("")
        val checkout = openCheckout(ticketType(101))
        checkout.click(R.id.checkout_select_btn)
        val asGuest = latestDialog().findViewById<TextView>(R.id.dialog_button_grey)
        assertEquals("Continue as guest", asGuest.text.toString())
        asGuest.performClick()
        // Choosing guest reveals the e-mail field and hides the option to save a payment method.
        await { checkout.findViewById<View>(R.id.billing_area_email_wrapper)!!.isShown }
        assertFalse(checkout.findViewById<View>(R.id.billing_area_save_payment)!!.isShown)
        checkout.findViewById<EditText>(R.id.billing_area_email)!!.setText("gail at example")
        checkout.click(R.id.billing_area_terms_and_cond)
        // With the terms ticked, the only thing wrong is the malformed address, so the error bar
        // must show the invalid e-mail message.
        checkout.click(R.id.checkout_buy_btn)
        assertEquals(checkout.getString(R.string.ticket_checkout_email_invalid_error), checkout.text(R.id.checkout_error_bar))

        checkout.findViewById<EditText>(R.id.billing_area_email)!!.setText("gail.guest@example.com")
        checkout.click(R.id.checkout_buy_btn)
        // A valid address lets the purchase go on to Drop-in, started for a result with request
        // code 1.
        assertEquals(DropInActivity::class.java.name, awaitStartedForResult(checkout, 1).intent.component!!.className)
    }

    /**
     * The saved card is picked from the bottom sheet and charged. The backend declines it by
     * default, so the sale is recorded unpaid and the screen reports a failed payment.
     */
    @Test
    fun aDeclinedPaymentWithASavedCardEndsInPaymentFailed() {
        // Picasso's provider, which the library's manifest registers on a device, loads the card images.
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.evvalio.tickets.com.squareup.picasso")
        val userId = signIn("dee.declined@example.com", "Dee Declined")
        servers.backend.addPaymentCard(userId, "Visa", "1111")
        val checkout = openCheckout(ticketType(102))
        // Type 102 costs £4.50 for one; with the terms ticked, tapping Buy opens the bottom sheet
        // listing the saved cards.
        await { checkout.text(R.id.checkout_buy_btn) == "Buy ticket for £4.50" }
        checkout.click(R.id.billing_area_terms_and_cond)
        checkout.click(R.id.checkout_buy_btn)
        val cards = checkout.findViewById<RecyclerView>(R.id.checkout_bottom_sheet_cards_list)!!
        // Rows of the card list get view holders only after layout, so the first one is awaited
        // before any tap.
        await { cards.findViewHolderForAdapterPosition(0) != null }
        // The row is looked up afresh on each call because it may be rebound. The same button
        // first selects the card, then, relabelled with the confirm text, confirms the payment.
        val select = { cards.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.payment_card_small_remove_card) }
        select().performClick()
        await { select().text == checkout.getString(R.string.ticket_checkout_cards_confirm_btn) }
        // Counting transactions first picks out the one sale this payment posts, since single()
        // fails if there are none or several.
        val before = servers.backend.transactions().size
        select().performClick()
        await { dialogTexts().contains(checkout.getString(R.string.ticket_checkout_payment_failed_title)) }
        val sale = servers.backend.transactions().drop(before).single()
        assertFalse(sale.get("paid").asBoolean)
        // A non-empty payment token shows the saved card's token was sent even though the charge
        // was declined.
        assertTrue(sale.getAsJsonObject("request").get("paymentToken").asString.isNotEmpty())

        // Dismissing the failure dialog finishes checkout with RESULT_OK although nothing was
        // bought, and the account holds no ticket.
        latestDialog().findViewById<TextView>(R.id.activitation_dialog_ok).performClick()
        assertTrue(checkout.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(checkout).resultCode)
        assertEquals(0, servers.backend.ticketCount(userId))
    }

    /**
     * The server checks the bank details before Drop-in. A refused sort code shows the
     * direct-debit error and starts nothing, and a corrected code then reaches Drop-in.
     */
    @Test
    fun aDirectDebitGoesToPaymentOnlyAfterTheBankCheckPasses() {
        signIn("dev.debit@example.com", "Dev Debit")
        val checkout = openCheckout(ticketType(106))
        // Ticket type 106 shows the direct-debit fields, which are awaited before anything is
        // filled in.
        await { checkout.findViewById<View>(R.id.billing_area_direct_debit_layout)!!.visibility == View.VISIBLE }
        checkout.click(R.id.billing_area_start_date)
        // Starts from tomorrow and adds four days when that falls on the 29th to 31st, so the
        // chosen day is never above 28; a tomorrow of 30 April becomes 4 May. Joda months run 1 to
        // 12 and the picker's from 0, hence the minus one.
        val start = DateTime.now().plusDays(1).let { if (it.dayOfMonth > 28) it.plusDays(4) else it }
        (latestDialog() as DatePickerDialog).apply { updateDate(start.year, start.monthOfYear - 1, start.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { checkout.text(R.id.billing_area_start_date).isNotEmpty() }
        checkout.findViewById<EditText>(R.id.billing_area_account_name)!!.setText("Dev Debit")
        checkout.findViewById<EditText>(R.id.billing_area_account_num)!!.setText("12345678")
        // Six digits pass on the phone; the bank check refuses a sort code starting 00.
        checkout.findViewById<EditText>(R.id.billing_area_sort_code)!!.setText("00-11-22")
        // The mandate box is clicked directly, while the general terms go through click, which
        // skips the tap if that view is hidden or disabled.
        checkout.findViewById<CheckBox>(R.id.billing_area_terms_and_cond_debit)!!.performClick()
        checkout.click(R.id.billing_area_terms_and_cond)
        checkout.click(R.id.checkout_buy_btn)
        await { checkout.text(R.id.checkout_error_bar) == checkout.getString(R.string.ticket_checkout_dd_invalid) }
        // No activity was started for a result, so payment never began.
        assertEquals(null, shadowOf(checkout).nextStartedActivityForResult)

        checkout.findViewById<EditText>(R.id.billing_area_sort_code)!!.setText("40-11-22")
        checkout.click(R.id.checkout_buy_btn)
        assertEquals(DropInActivity::class.java.name, awaitStartedForResult(checkout, 1).intent.component!!.className)
    }
}
