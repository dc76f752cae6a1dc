/*
 * Tests the ticket details screen reached from wallet cards. detailsFromWallet signs in, lets the
 * test seed tickets on the backend, opens the archived section and waits until every row of the
 * active, inactive and archived lists is bound. It then clicks each card's left button and opens
 * the launched details screen, keyed by the card's first text other than x1. The tests press the
 * next-action and buy-again buttons. They check camera permission handling, activation from the
 * details screen, the hand-off to checkout, and the refusal of a boarding pass outside a ticket's
 * valid hours.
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
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass.BoardingPassActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.details.TicketDetailsActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeConstants
import org.joda.time.DateTimeUtils
import org.joda.time.DateTimeZone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@Config(qualifiers = "w400dp-h1200dp")
class TicketDetailsTest : TicketsTest() {

    /** The details screen of each of the account's tickets, opened from its card in the wallet. */
    private fun detailsFromWallet(email: String, seed: (String) -> Unit): Map<String, TicketDetailsActivity> {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn(email)
        seed(userId)
        val main = ticketsTab()
        // The archived header is clicked before the wait, so archived cards are bound and included
        // as well.
        main.findViewById<View>(R.id.wallet_archived_layout).performClick()
        val lists = listOf(R.id.wallet_active_list, R.id.wallet_inactive_list, R.id.wallet_archived_list).map { main.findViewById<RecyclerView>(it) }
        // Requires at least one ticket in total and a bound view holder at every adapter position,
        // because rows() and the clicks below need every card in place.
        await { lists.sumOf { it.adapter!!.itemCount } > 0 && lists.all { l -> (0 until l.adapter!!.itemCount).all { l.findViewHolderForAdapterPosition(it) != null } } }
        return lists.flatMap { rows(it) }.associate { card ->
            card.findViewById<Button>(R.id.ticket_left_btn).performClick()
            val intent = started(main)
            // The first text other than x1 serves as the key, and associate keeps the last screen
            // when a name repeats.
            texts(card).first { it != "x1" } to open(TicketDetailsActivity::class.java, intent).get()
        }
    }

    private fun nextAction(details: Activity) = details.findViewById<Button>(R.id.details_next_action_btn)

    @Test
    fun detailsShowTheTicketAndItsBoardingPass() {
        // getValue throws if no card had this name, which fails the test at once.
        val details = detailsFromWallet("details@example.com") { startedTicket(it, 105, DateTime.now()) }.getValue("Adult 7 Day")
        assertEquals("Adult 7 Day", details.supportActionBar!!.title)
        val shown = texts(details)
        assertTrue(shown.toString(), shown.containsAll(listOf("Adult 7 Day", "Unlimited journeys in town and county for seven days", "£17.00", "Adult", "County", "Any time", "Bus", "Show boarding pass", "Buy again")))

        // A first-time user: the system asks for the camera, and the pass opens once it is allowed.
        nextAction(details).performClick()
        // The request must be for the camera alone, and nothing may launch and no rationale may
        // show before it is answered.
        await { shadowOf(details).lastRequestedPermission?.requestedPermissions?.toList() == listOf(Manifest.permission.CAMERA) }
        assertNull(startedOrNull(details))
        assertTrue(dialogTexts().none { "Camera permission" in it })
        // Granting the request is what launches the pass, with the ticket carried in the
        // ticket.object extra.
        answerPermissions(details, grant = true)
        val pass = started(details)
        assertEquals(BoardingPassActivity::class.java.name, pass.component!!.className)
        assertEquals("Adult 7 Day", (pass.getSerializableExtra("ticket.object") as Ticket).ticketType!!.ticketName)
    }

    @Test
    fun theNextActionFollowsTheTicketsState() {
        val screens = detailsFromWallet("states@example.com") {
            // An unstarted Day Saver, plus a single started two days ago, which the screen treats
            // as used up.
            servers.backend.addTicket(it, 102)
            startedTicket(it, 101, DateTime.now().minusDays(2))
        }
        // Not started: start it here; once started, the screen closes.
        val inactive = screens.getValue("Adult Day Saver")
        assertEquals("Activate", nextAction(inactive).text.toString())
        nextAction(inactive).performClick()
        await { "Start your ticket now?" in dialogTexts() }
        latestDialog()!!.findViewById<TextView>(R.id.activitation_dialog_ok).performClick()
        await { "Your ticket is ready to use" in dialogTexts() }
        latestDialog()!!.findViewById<TextView>(R.id.activitation_dialog_ok).performClick()
        assertTrue(inactive.isFinishing)

        // Used up: buy the same again; a purchase closes the screen.
        val expired = screens.getValue("Adult Single")
        // A used ticket has no next action; buy again opens checkout for type 101 with request
        // code 101.
        assertEquals(View.GONE, nextAction(expired).visibility)
        expired.findViewById<Button>(R.id.details_buy_again).performClick()
        val checkout = startedForResult(expired)
        assertEquals(CheckoutActivity::class.java.name to 101, checkout.intent.component!!.className to checkout.requestCode)
        assertEquals(101, (checkout.intent.getSerializableExtra("ticket_type_object") as TicketType).ticketTypeId)
        // An OK result from checkout finishes the details screen.
        shadowOf(expired).receiveResult(checkout.intent, Activity.RESULT_OK, Intent())
        assertTrue(expired.isFinishing)
    }

    @Test
    fun noBoardingPassOutsideTheTicketsHoursOrWithoutTheCamera() {
        val screens = detailsFromWallet("offpeak@example.com") {
            startedTicket(it, 104, DateTime.now())
            startedTicket(it, 102, DateTime.now())
        }
        // An off-peak ticket at 08:00 on a weekday.
        var morning = DateTime.now(DateTimeZone.forID("Europe/London")).withTime(8, 0, 0, 0)
        // Steps back one day while 08:00 is still ahead or falls on a weekend; dayOfWeek runs from
        // Monday 1 to Sunday 7. Example: run on a Sunday at 07:00, it moves from Sunday 08:00 to
        // Saturday, then to Friday 08:00.
        while (morning.isAfterNow || morning.dayOfWeek >= DateTimeConstants.SATURDAY) morning = morning.minusDays(1)
        // Only the click runs under the fixed clock, so the check of valid hours must happen
        // during the click, because the clock is restored straight after.
        DateTimeUtils.setCurrentMillisFixed(morning.millis)
        try {
            nextAction(screens.getValue("Off-peak Day Saver")).performClick()
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        await { "This ticket is not valid." in dialogTexts() }
        assertNull(startedOrNull(screens.getValue("Off-peak Day Saver")))

        // The camera refused for good: the way to the settings.
        val daySaver = screens.getValue("Adult Day Saver")
        nextAction(daySaver).performClick()
        // Refusing the camera leads to a dialog whose positive button, button1, opens the app's
        // page in the system settings.
        answerPermissions(daySaver, grant = false)
        await { "Camera permission needed" in dialogTexts() }
        latestDialog()!!.findViewById<Button>(android.R.id.button1).performClick()
        val settings = started(daySaver)
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // After the settings intent, no further launch follows.
        assertNull(startedOrNull(daySaver))
    }
}
