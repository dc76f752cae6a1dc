/*
 * Exercises the wallet page of the Tickets tab against the test backend. The first test seeds
 * tickets in every state, checks how they split into active, not-started and expired sections, and
 * taps each card and page button to check which screen and extras it launches. The second test
 * seeds tickets straight into local storage, goes offline, and checks the stale and blocked
 * markings, the single offline notice and the blocked-ticket helpline dialog. Both tests turn off
 * the first-use tips first so no dialog covers the wallet.
 */
package com.evvalio.tickets.tickets

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.DatabaseProvider
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass.BoardingPassActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.claim.ClaimVoucherActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.details.TicketDetailsActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity
import android.os.Looper
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.ShareStatus
import com.evvalio.tickets.data.model.TicketStatus
import com.evvalio.tickets.ui.webview.WebViewActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/**
 * Sign-in, ticket seeding, navigation and dialog helpers come from TicketsTest.
 */
class TicketWalletTest : TicketsTest() {


    @Test
    fun walletListsTheAccountsTicketsBySectionAndItsButtonsOpenEachScreen() {
        // With the first-use flag set, a tips dialog would open over the wallet.
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn("wallet@example.com")
        // Two unstarted tickets of the same type, which later show as a single card marked x2.
        servers.backend.addTicket(userId, 102)
        servers.backend.addTicket(userId, 102)
        // Started with a future time, so it counts as not yet started rather than active.
        startedTicket(userId, 105, DateTime.now().plusDays(2)) // a pass starting later
        startedTicket(userId, 105, DateTime.now())
        startedTicket(userId, 101, DateTime.now().minusHours(1))
        // Started three days ago, which puts this day ticket in the expired section.
        startedTicket(userId, 103, DateTime.now().minusDays(3)) // used up
        val main = ticketsTab()
        val active = main.findViewById<RecyclerView>(R.id.wallet_active_list)
        // Only the single started an hour ago and the pass started now are active.
        await { active.adapter!!.itemCount == 2 }

        // Active tickets, the soonest to expire first, with their countdowns.
        assertEquals(listOf(
            listOf("Adult Single", "One journey", "Expires in", "in 22 hours", "Details", "Show ticket"),
            listOf("Adult 7 Day", "Seven days of travel", "Expires in", "in 6 days", "Details", "Show ticket")),
            rows(active).map { texts(it) })
        // Tickets not started yet: the pass with its dates (expiring first), then the two day savers stacked.
        assertEquals("Tickets not yet started (3)", main.findViewById<TextView>(R.id.wallet_inactive_bar).text.toString())
        // Three tickets are not started but there are two rows, because the day savers stack. The
        // bar counts tickets, not rows.
        val inactive = rows(main.findViewById(R.id.wallet_inactive_list))
        // The pass comes first because it expires before the stacked day savers.
        assertEquals(listOf("Adult 7 Day", "Seven days of travel", "Valid"), texts(inactive[0]).take(3))
        assertEquals(listOf("x2", "Adult Day Saver", "Unlimited travel for a day", "Expires"), texts(inactive[1]).take(4))
        // Expired tickets are folded away until their bar is tapped.
        assertEquals("Expired tickets (1)", main.findViewById<TextView>(R.id.wallet_archived_bar).text.toString())
        // Tapping the bar unfolds the expired list.
        main.findViewById<View>(R.id.wallet_archived_layout).performClick()
        // rows() needs every view holder to exist, so this waits for the unfolded list to lay out
        // its first row.
        await { main.findViewById<RecyclerView>(R.id.wallet_archived_list).findViewHolderForAdapterPosition(0) != null }
        val archived = rows(main.findViewById(R.id.wallet_archived_list))
        assertEquals(listOf("Child Day Saver", "Unlimited travel for a day", "Expired"), texts(archived[0]).take(3))
        // What the server sent is kept on the device.
        assertEquals(6, DatabaseProvider.instance.ticketDao.getByUserId(userId).blockingFirst().size)

        // Each card's buttons.
        inactive[1].findViewById<Button>(R.id.ticket_left_btn).performClick()
        // The left button (Details) opens the details screen with the ticket under
        // "ticket_object".
        val details = started(main)
        assertEquals(TicketDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("Adult Day Saver", (details.getSerializableExtra("ticket_object") as Ticket).ticketType!!.ticketName)
        // The right button of an unstarted ticket asks to start it. The dialog is dismissed, so
        // nothing is started.
        inactive[1].findViewById<Button>(R.id.ticket_right_btn).performClick()
        await { dialogTexts().contains("Start your ticket now?") }
        latestDialog()!!.dismiss()
        shadowOf(main.application).grantPermissions(Manifest.permission.CAMERA)
        // Row 1 of the active list is the seven-day pass, the later of the two to expire.
        rows(active)[1].findViewById<Button>(R.id.ticket_right_btn).performClick()
        val pass = started(main)
        assertEquals(BoardingPassActivity::class.java.name, pass.component!!.className)
        // This screen reads its ticket under "ticket.object", a different key from the details
        // screen.
        assertEquals("Adult 7 Day", (pass.getSerializableExtra("ticket.object") as Ticket).ticketType!!.ticketName)
        // An expired card's right button goes to checkout for result, carrying the same ticket
        // type.
        archived[0].findViewById<Button>(R.id.ticket_right_btn).performClick()
        val again = startedForResult(main)
        assertEquals(CheckoutActivity::class.java.name, again.intent.component!!.className)
        assertEquals(103, (again.intent.getSerializableExtra("ticket_type_object") as TicketType).ticketTypeId)

        // Buy opens the find screen for result with request code 102.
        main.findViewById<Button>(R.id.wallet_buy_btn).performClick()
        val find = startedForResult(main)
        assertEquals(FindTicketActivity::class.java.name to 102, find.intent.component!!.className to find.requestCode)
        main.findViewById<Button>(R.id.wallet_claim_btn).performClick()
        assertEquals(ClaimVoucherActivity::class.java.name, started(main).component!!.className)
    }

    /**
     * The tickets are written to local storage instead of the backend, so the wallet shows them
     * from cache once the network is gone.
     */
    @Test
    fun offlineWalletShowsCachedTicketsMarksStaleAndBlockedOnesAndNeverStacksTheNotice() {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn("offline@example.com")
        awaitConfiguration()
        // Ticket types keyed by id, loaded only after the configuration sync finishes.
        val types = ManagerServices.INSTANCE.ticketsManager.getTicketTypesById().blockingFirst()
        val now = DateTime.now(DateTimeZone.UTC)
        // Every seeded ticket shares the same three timestamps. Only id, type, status and the
        // last-updated time vary.
        fun ticket(id: String, type: Int, status: TicketStatus, lastUpdated: DateTime) = Ticket(id, type, types[type], status,
            now.minusHours(5).toString(STAMP), now.plusHours(20).toString(STAMP), now.minusHours(4).toString(STAMP),
            ShareStatus.NOT_SHARED, lastUpdated.millis)
        // Saved on the last visit: one ticket last updated 25 hours ago, one blocked since.
        thread {
            // Saved on a separate thread and joined, so the rows are stored before the wallet
            // opens.
            ManagerServices.INSTANCE.ticketsManager.saveTickets(listOf(
                ticket("T-stale", 101, TicketStatus.ACTIVE, now.minusHours(25)),
                ticket("T-blocked", 102, TicketStatus.BLOCKED, now.minusHours(1))), userId)
        }.join()
        // Going offline before the wallet opens means it can only show the cached tickets.
        setOnline(false)
        try {
            val main = ticketsTab()
            val active = main.findViewById<RecyclerView>(R.id.wallet_active_list)
            await { active.adapter!!.itemCount == 2 }
            // Sorting by the first text puts "Adult Day Saver" (blocked) before "Adult Single"
            // (stale).
            val (blocked, stale) = rows(active).sortedBy { texts(it)[0] } // Adult Day Saver, Adult Single
            assertTrue(texts(stale).toString(), texts(stale).contains("Offline: connect to use this ticket"))
            assertTrue(texts(blocked).toString(), texts(blocked).contains("Blocked"))
            // Neither card can show its ticket.
            assertTrue(listOf(stale, blocked).none { it.findViewById<Button>(R.id.ticket_right_btn).isEnabled })

            // The stale ticket brings the offline notice, once, however often the list refreshes.
            val notice = { dialogsOf(main).filter { "You are offline" in dialogTexts(it) } }
            await { notice().size == 1 }
            // Advances the main looper by 61 seconds of refreshes; the notice must still be
            // single.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
            assertEquals(1, notice().size)
            notice()[0].findViewById<Button>(android.R.id.button1).performClick()
            await { notice().isEmpty() }
            // After the notice is dismissed, tapping the stale card shows it again.
            stale.performClick()
            await { notice().size == 1 }

            // A blocked ticket offers the helpline: phone or the online form.
            blocked.performClick()
            await { "Ticket blocked" in dialogTexts() }
            // The blue button dials the helpline.
            latestDialog()!!.findViewById<Button>(R.id.dialog_button_blue).performClick()
            assertEquals(Intent.ACTION_DIAL to "tel:08000000000", started(main).let { it.action to it.dataString })
            Thread.sleep(150) // the card takes one tap per 100 ms
            blocked.performClick()
            await { "Ticket blocked" in dialogTexts() }
            // The grey button opens the online form in WebViewActivity.
            latestDialog()!!.findViewById<Button>(R.id.dialog_button_grey).performClick()
            assertEquals(WebViewActivity::class.java.name, started(main).component!!.className)
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests offline.
            setOnline(true)
        }
    }

    companion object {
        /**
         * Joda pattern; "Z" writes the offset, e.g. "+0000" for UTC times.
         */
        const val STAMP = "yyyy-MM-dd'T'HH:mm:ssZ"
    }
}
