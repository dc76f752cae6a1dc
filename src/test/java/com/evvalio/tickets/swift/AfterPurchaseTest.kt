/*
 * Opens the after-purchase screen as checkout would open it, after a real payment call to the
 * backend server started for the tests. It checks starting a ticket now and leaving it for later.
 * afterBuying posts the transaction with approval switched on only for that call. It then opens
 * the screen with the first bought ticket and the count. status reads the ticket's state back from
 * the server so each choice can be checked where it is stored.
 */
package com.evvalio.tickets.swift

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.NonceTransactionItemType
import com.evvalio.tickets.data.model.PostNonceTransaction
import com.evvalio.tickets.data.model.PostTransactionSuccessResponse
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate.CheckoutActivateActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1600dp")
class AfterPurchaseTest : AppTest() {

    /** The after-purchase screen as checkout opens it once [count] tickets of [typeId] are paid, and the ticket it shows. */
    private fun afterBuying(typeId: Int, count: Int): Pair<CheckoutActivateActivity, Ticket> {
        val type = ticketType(typeId)
        // Approval is on only for this call, and finally turns it off again even when the payment
        // throws.
        servers.backend.setPaymentApproved(true)
        val paid = try {
            ManagerServices.INSTANCE.paymentManager.postTransaction(PostNonceTransaction.build {
                braintreePaymentMethodNonce = "fake-valid-nonce"; ticketTypeId = "$typeId"; ticketQty = count
                // The total is the unit price times the count; for example, two tickets at 2.50
                // give 5.00.
                total = type.price * count; nonceTransactionItemType = NonceTransactionItemType.MTICKET
            }).blockingFirst() as PostTransactionSuccessResponse
        } finally {
            servers.backend.setPaymentApproved(false)
        }
        // The first bought ticket is shown, and the number of results is passed as the count,
        // which appears as "x2".
        val ticket = paid.result[0].toTicket(type, null)
        val intent = launchedBy { CheckoutActivateActivity.start(it, ticket, paid.result.size) }
        val screen = open(CheckoutActivateActivity::class.java, intent).get()
        // The screen is used only after its progress view is gone.
        await { screen.findViewById<View>(R.id.checkout_activation_progress)!!.visibility == View.GONE }
        return screen to ticket
    }

    /**
     * The !! throws if the server holds no such ticket for the user.
     */
    private fun status(userId: String, ticket: Ticket) = servers.backend.ticket(userId, ticket.ticketId)!!.get("status").asString

    @Test
    fun afterPurchaseShowsTheTicketAndStartsItNowOrLater() {
        val userId = signIn("pat.purchase@example.com", "Pat Purchase")
        val (now, two) = afterBuying(101, 2)
        assertTrue(texts(now).containsAll(listOf("Adult Single", "x2", "Start a ticket now", "Later")))
        now.findViewById<TextView>(R.id.checkout_activation_activate_now_btn)!!.performClick()
        // The first OK confirms the start; the ticket is then awaited as active on the server.
        latestDialog().findViewById<TextView>(R.id.activitation_dialog_ok).performClick()
        await { status(userId, two) == "active" }
        // The dialog button reads "OK" only once the start has finished, and the second click
        // closes the dialog and the screen.
        await { latestDialog().findViewById<TextView>(R.id.activitation_dialog_ok).text == "OK" }
        latestDialog().findViewById<TextView>(R.id.activitation_dialog_ok).performClick()
        await { now.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(now).resultCode)

        val (later, one) = afterBuying(102, 1)
        assertTrue(texts(later).containsAll(listOf("Adult Day Saver", "Start ticket now")))
        later.findViewById<TextView>(R.id.checkout_activation_activate_later_btn)!!.performClick()
        // Later finishes at once with RESULT_OK and leaves the ticket inactive on the server.
        assertTrue(later.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(later).resultCode)
        assertEquals("inactive", status(userId, one))
    }
}
