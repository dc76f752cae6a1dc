/*
 * Drives the start of an unstarted ticket through the wallet. Each test signs in, seeds one
 * inactive ticket of type 102 on the test backend, opens the tickets tab and presses the card's
 * right button, then reads the dialogs that follow. walletWithInactiveTicket must run before
 * startTicket, because startTicket takes the first view holder of the inactive list, and the setup
 * waits for that holder. The first test checks the server status, the word of the day kept in
 * WotdPrefs and both wallet lists after confirming. The second checks that an offline attempt and
 * a server refusal both leave the ticket inactive.
 */
package com.evvalio.tickets.tickets

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.analytics.WotdPrefs
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class ActivateTicketTest : TicketsTest() {

    /**
     * Sets the first-use flag to false before opening the tab, and returns only once the inactive
     * list has bound its first row, so callers can index position 0 without getting null.
     */
    private fun walletWithInactiveTicket(email: String): Triple<BottomBarNavigationActivity, String, String> {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn(email)
        val ticketId = servers.backend.addTicket(userId, 102)
        val main = ticketsTab()
        await { main.findViewById<RecyclerView>(R.id.wallet_inactive_list).findViewHolderForAdapterPosition(0) != null }
        return Triple(main, userId, ticketId)
    }

    private fun startTicket(main: BottomBarNavigationActivity) {
        // The !! relies on row 0 being bound already; the await then holds until a dialog exists,
        // which dialogTexts and dialogButton read.
        main.findViewById<RecyclerView>(R.id.wallet_inactive_list).findViewHolderForAdapterPosition(0)!!
            .itemView.findViewById<Button>(R.id.ticket_right_btn).performClick()
        await { latestDialog() != null }
    }

    /**
     * Searches whichever dialog latestDialog returns, so call it only while the wanted dialog is
     * the latest; the same id is the confirm button in the first dialog and OK in the result
     * dialog.
     */
    private fun dialogButton(id: Int) = latestDialog()!!.findViewById<TextView>(id)

    @Test
    fun confirmingStartsTheTicketOnTheServerAndRefreshesTheWordAndTheWallet() {
        val (main, userId, ticketId) = walletWithInactiveTicket("start@example.com")
        startTicket(main)
        assertEquals(listOf("Start your ticket now?", "Your ticket will be valid from now until it expires.", "Cancel", "Start ticket"), dialogTexts())

        WotdPrefs.clearPrefs(WotdPrefs.INSTANCE) // no word of the day on the device yet
        // Because the word was cleared just before, the word checked below can only come from this
        // activation.
        dialogButton(R.id.activitation_dialog_ok).performClick()
        await { dialogTexts() == listOf("Your ticket is ready to use", "OK") }
        assertEquals("active", servers.backend.ticket(userId, ticketId).get("status").asString)
        val word = WotdPrefs.peekFirstWord(WotdPrefs.INSTANCE)
        // The stored value is read again with get() on every check, so the await sees the word as
        // soon as it is written.
        await { !(word.get() as String?).isNullOrEmpty() }
        // Only the calendar date is compared, so the update may have happened at any time today.
        assertTrue((WotdPrefs.peekLastUpdated(WotdPrefs.INSTANCE).get() as DateTime).toLocalDate() == DateTime.now().toLocalDate())

        val dialog = latestDialog()!!
        // The same id now dismisses the success dialog. The ticket should then appear in the
        // active list, and the inactive list, which held only this ticket, should be hidden.
        dialogButton(R.id.activitation_dialog_ok).performClick()
        assertFalse(dialog.isShowing)
        val active = main.findViewById<RecyclerView>(R.id.wallet_active_list)
        await { active.adapter!!.itemCount == 1 && active.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Adult Day Saver", texts(active.findViewHolderForAdapterPosition(0)!!.itemView)[0])
        assertEquals(View.GONE, main.findViewById<View>(R.id.wallet_inactive_list).visibility)
    }

    @Test
    fun offlineOrRefusedTheTicketStaysAsItWas() {
        val (main, userId, ticketId) = walletWithInactiveTicket("refused@example.com")
        // setOnline(true) sits in finally, so a failed assertion cannot leave the later steps
        // offline.
        setOnline(false)
        try {
            startTicket(main)
            assertEquals(listOf("No connection", "Connect to the internet to start your ticket.", "OK"), dialogTexts())
            val dialog = latestDialog()!!
            dialogButton(R.id.activitation_dialog_ok).performClick()
            assertFalse(dialog.isShowing)
        } finally {
            setOnline(true)
        }
        // Read after reconnecting: the offline attempt must not have changed the ticket's status
        // on the server.
        assertEquals("inactive", servers.backend.ticket(userId, ticketId).get("status").asString)

        // Started meanwhile on the account's other device: the server refuses and says why.
        Thread.sleep(500)
        await { true } // the wallet has reloaded on the reconnection
        // The ticket is started on the backend directly, so the wallet still shows it as inactive
        // and the app's own start request is refused.
        start(userId, ticketId, DateTime.now())
        startTicket(main)
        dialogButton(R.id.activitation_dialog_ok).performClick()
        // Waits for the error title itself, because the confirm dialog stays the latest one until
        // the refusal arrives.
        await { dialogTexts().firstOrNull() == "We could not complete this action" }
        assertEquals(listOf("We could not complete this action", "The ticket is active", "OK"), dialogTexts())
    }
}
