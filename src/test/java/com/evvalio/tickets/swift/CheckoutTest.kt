/*
 * Walks one full checkout of a pass, ticket type 105, from signed out to a paid ticket. The
 * signed-out buyer is first sent to the login screen; the test then signs in with £5 of credit,
 * picks a start date and applies a voucher. It opens and ticks the terms and pays through Drop-in,
 * with payment approval on only for that step. It ends by checking the recorded sale, its amount
 * and activation date, the single list-refresh event and the ticket now on the account.
 */
package com.evvalio.tickets.swift

import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.widget.EditText
import android.widget.TextView
import com.braintreepayments.api.dropin.DropInActivity
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.events.StopListEvents
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate.CheckoutActivateActivity
import com.evvalio.tickets.ui.webview.WebViewActivity
import com.evvalio.tickets.util.DateUtils
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h2400dp")
class CheckoutTest : AppTest() {

    @Test
    fun checkoutAsksToSignInForAPassThenPaysAfterVoucherAndCreditWithANewCard() {
        AuthTokenStore.INSTANCE.accessToken.set("")
        val checkout = openCheckout(ticketType(105))
        fun view(id: Int) = checkout.findViewById<TextView>(id)!!
        view(R.id.checkout_select_btn).performClick()
        val signInFirst = latestDialog().findViewById<TextView>(R.id.dialog_button_blue)
        assertEquals("Sign in", signInFirst.text.toString())
        signInFirst.performClick()
        // For this type, a signed-out buyer is offered only sign-in, and the blue button starts
        // the login screen.
        assertEquals(LoginActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)

        // Signing in behind the open screen is enough for checkout to pick up the account and its
        // credit: £17.00 less the £5 balance shows as £12.00.
        val userId = signIn("cora.checkout@example.com", "Cora Checkout")
        servers.backend.setBalance(userId, 5.0)
        await { view(R.id.checkout_buy_btn).text == "Buy ticket for £12.00" }
        assertEquals("-£5.00", view(R.id.billing_area_credit_val).text.toString())

        view(R.id.billing_area_start_date).performClick()
        // Three days ahead at midnight, so both the date shown and the activation date sent can be
        // compared against it later.
        val start = DateTime.now().withTimeAtStartOfDay().plusDays(3)
        (latestDialog() as DatePickerDialog).apply { updateDate(start.year, start.monthOfYear - 1, start.dayOfMonth) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        await { view(R.id.billing_area_start_date).text.toString() == DateUtils.formatMediumDate(start) }

        view(R.id.billing_area_add_voucher).performClick()
        latestDialog().findViewById<EditText>(R.id.nx_voucher_enter_code).setText("SAVE20")
        latestDialog().findViewById<TextView>(R.id.nx_voucher_add).performClick()
        // 17 less 20 %, less the 5 of credit.
        await { view(R.id.checkout_buy_btn).text == "Buy ticket for £8.60" }
        // Cancel closes the voucher dialog, which is still open after the voucher is applied.
        latestDialog().findViewById<TextView>(R.id.dialog_cancel).performClick()

        view(R.id.billing_area_terms_and_cond_link).performClick()
        assertEquals(WebViewActivity::class.java.name, shadowOf(checkout).nextStartedActivity.component!!.className)
        view(R.id.billing_area_terms_and_cond).performClick()

        // Subscribed before paying so the refresh fired by the purchase is caught; exactly one is
        // expected at the end.
        val refreshed = BusServices.INSTANCE.busTickets.observe().filter { it is StopListEvents.ListRefreshed }.test()
        view(R.id.checkout_buy_btn).performClick()
        val dropIn = awaitStartedForResult(checkout, 1)
        assertEquals(DropInActivity::class.java.name, dropIn.intent.component!!.className)
        // Approval is on only while the result is handled, and the finally turns it off again so
        // later tests see declined payments.
        servers.backend.setPaymentApproved(true)
        try {
            shadowOf(checkout).receiveResult(dropIn.intent, Activity.RESULT_OK, dropInResult())
            // After payment the screen starts the activation screen with request code 100,
            // carrying the bought ticket.
            val after = awaitStartedForResult(checkout, 100)
            assertEquals(CheckoutActivateActivity::class.java.name, after.intent.component!!.className)
            assertEquals(105, (after.intent.getSerializableExtra("purchased.ticket") as Ticket).ticketTypeId)
        } finally {
            servers.backend.setPaymentApproved(false)
        }
        assertEquals(1, refreshed.valueCount())
        val sale = servers.backend.transactions().last()
        assertTrue(sale.get("paid").asBoolean)
        // The amount charged is the £8.60 the button showed, after both voucher and credit.
        assertEquals(8.6, sale.get("totalAmount").asDouble, 0.001)
        assertEquals(start.toString("yyyy-MM-dd"), sale.getAsJsonObject("request").getAsJsonArray("items")[0].asJsonObject.get("activationDate").asString)
        assertEquals(1, servers.backend.ticketCount(userId))
    }
}
