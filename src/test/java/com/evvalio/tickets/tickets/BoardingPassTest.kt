/*
 * Exercises the boarding pass screen, opened from the wallet card of a started single ticket (type
 * 101) whose start lies an hour back. boardingPass grants camera and fine location, waits until
 * the active row and a word of the day both exist, clicks the card and opens the launched intent.
 * It returns the activity controller together with the expiry parsed from the backend. The tests
 * then move Joda's clock with DateTimeUtils to just before or just after that expiry. They watch
 * the countdown, the hand-off to ExpiredPassActivity, and what happens when the screen is stopped
 * or the word of the day is gone. Each test that fixes the clock restores the system clock in
 * finally, so later tests see real time.
 */
package com.evvalio.tickets.tickets

import android.Manifest
import android.content.Context
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.analytics.WotdPrefs
import com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass.BoardingPassActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass.ExpiredPassActivity
import org.joda.time.DateTime
import org.joda.time.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import com.evvalio.tickets.util.DateUtils
import com.otaliastudios.cameraview.CameraView
import com.otaliastudios.cameraview.controls.Audio
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.util.Collections

class BoardingPassTest : TicketsTest() {

    /** What the app logs, to see the background report of the pass being viewed. */
    private val logged = Collections.synchronizedList(mutableListOf<String>())
    /**
     * Keeps only the message text of each log call in logged; the test that uses this tree plants
     * it and uproots it.
     */
    private val tree = object : timber.log.Timber.Tree() {
        override fun log(priority: Int, tag: String?, message: String, t: Throwable?) { logged.add(message) }
    }

    /** The boarding pass of an account's only ticket, a single bought an hour ago, as its wallet card opens it. */
    private fun boardingPass(email: String): Pair<ActivityController<BoardingPassActivity>, DateTime> {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn(email)
        // With the start one hour back, the first test expects 0 days, 22 hours, 59 minutes left,
        // that is just under 23 hours.
        val ticketId = startedTicket(userId, 101, DateTime.now().minusHours(1))
        val app = org.robolectric.RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION)
        val main = ticketsTab()
        val active = main.findViewById<RecyclerView>(R.id.wallet_active_list)
        // Both conditions are needed: the row gives the button to click, and the stored word is
        // what the pass displays (the last test shows the pass closing when no word is stored).
        await { active.findViewHolderForAdapterPosition(0) != null && !(WotdPrefs.peekFirstWord(WotdPrefs.INSTANCE).get() as String?).isNullOrEmpty() }
        active.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.ticket_right_btn).performClick()
        val intent: Intent = started(main)
        // The +0000 suffix is replaced with Z before parsing, so the expiry is read as a UTC
        // instant.
        val expires = DateTime.parse(servers.backend.ticket(userId, ticketId).get("expiresDate").asString.replace("+0000", "Z"))
        return open(BoardingPassActivity::class.java, intent) to expires
    }

    private fun text(pass: BoardingPassActivity, id: Int) = pass.findViewById<TextView>(id).text.toString()

    @Test
    fun boardingPassShowsTheTicketWithTheWordOfTheDayUntilItExpires() {
        timber.log.Timber.plant(tree)
        // A GPS fix stamped with the current time, set as the last known location for the view
        // report that is awaited below.
        val here = Location(LocationManager.GPS_PROVIDER).apply { latitude = 52.4; longitude = -1.5; time = System.currentTimeMillis() }
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE) as LocationManager)
            .setLastKnownLocation(LocationManager.GPS_PROVIDER, here)
        try {
            val (screen, expires) = boardingPass("pass@example.com")
            val pass = screen.get()
            assertTrue(pass.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) // no screenshots
            assertEquals("Adult Single", pass.supportActionBar!!.title)
            assertEquals(Audio.OFF, pass.findViewById<CameraView>(R.id.boarding_pass_camera).audio)
            assertEquals(WotdPrefs.peekFirstWord(WotdPrefs.INSTANCE).get(), text(pass, R.id.boarding_pass_wotd_text))
            assertEquals(listOf("Adult", "Town", "Bus", "Any time"), listOf(R.id.ticket_type_table_passenger_type, R.id.ticket_type_table_zone,
                R.id.ticket_type_table_transport_mode, R.id.ticket_type_table_permitted_travel).map { text(pass, it) })
            assertEquals(listOf("0", "22", "59"), listOf(R.id.boarding_pass_expires_days, R.id.boarding_pass_expires_hours, R.id.boarding_pass_expires_minutes).map { text(pass, it) })
            // Where the pass was shown goes to the server.
            await { "trackBoardingPassView sent: true" in logged }

            // Time passes until the ticket runs out: then the expired pass takes its place. (The pass
            // looks on each tick whose seconds read 0; the clock stands within the first second past
            // expiry, where every tick reads 0.)
            DateTimeUtils.setCurrentMillisFixed(expires.millis - 2000)
            // Two seconds before expiry the hours field must first read 0. This shows the ticking
            // has picked up the fixed clock before the clock jumps past expiry.
            await { text(pass, R.id.boarding_pass_expires_hours) == "0" }
            DateTimeUtils.setCurrentMillisFixed(expires.millis + 300)
            // started gives the intent the pass launched. It must target the expired screen, and
            // the pass itself must be finishing.
            assertEquals(ExpiredPassActivity::class.java.name, started(pass).component!!.className)
            assertTrue(pass.isFinishing)
        } finally {
            // Restoring the clock and uprooting the tree in finally keeps both from carrying over
            // into other tests.
            DateTimeUtils.setCurrentMillisSystem()
            timber.log.Timber.uproot(tree)
        }
    }

    @Test
    fun aPassOpenedAsItsTicketRunsOutGivesWayToTheExpiredPass() {
        val (screen, expires) = boardingPass("expired@example.com")
        val expiredPass: Intent
        // The screen is stopped before the clock moves, so the expiry is first seen on start and
        // resume, as when a pass is reopened after its ticket has run out.
        screen.pause().stop()
        try {
            DateTimeUtils.setCurrentMillisFixed(expires.millis + 300)
            screen.start().resume()
            // Taken inside the try while the clock is still fixed; the expired screen is opened
            // only after the clock is restored.
            expiredPass = started(screen.get())
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
        val expired = open(ExpiredPassActivity::class.java, expiredPass).get()
        assertEquals("Adult Single", expired.supportActionBar!!.title)
        // The expiry shown must equal DateUtils.formatLongDate applied to the same backend expiry.
        assertEquals(DateUtils.formatLongDate(expires), expired.findViewById<TextView>(R.id.expired_pass_expired_timedate).text.toString())
        val shown = texts(expired)
        assertTrue(shown.toString(), shown.containsAll(listOf("Expired", "Activated", "Traveller", "Adult", "Zone", "Town", "Any time", "Bus")))
    }

    @Test
    fun thePassStopsCountingWhenItLeavesTheScreen() {
        val (screen, expires) = boardingPass("hidden@example.com")
        val pass = screen.get()
        // Paused and stopped before the clock jumps past expiry, so no tick should react; the 2.5
        // s sleep leaves real time for any ticks a running pass would make.
        screen.pause().stop()
        try {
            DateTimeUtils.setCurrentMillisFixed(expires.millis + 300) // a tick now would close the pass
            Thread.sleep(2500)
            await { true }
            // The countdown still shows its value from before the stop, nothing was launched, and
            // the screen stays open.
            assertEquals("22", text(pass, R.id.boarding_pass_expires_hours))
            assertNull(startedOrNull(pass))
            assertFalse(pass.isFinishing)
        } finally {
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @Test
    fun withoutAWordOfTheDayThePassCloses() {
        val (screen, _) = boardingPass("noword@example.com")
        // The word is cleared while the screen is stopped, so resume is the first point at which
        // the pass finds none.
        screen.pause().stop()
        WotdPrefs.clearPrefs(WotdPrefs.INSTANCE)
        screen.start().resume()
        // The missing word is reported with a generic error; dismissing that dialog must finish
        // the pass.
        await { "Something went wrong. Please try again." in dialogTexts() }
        latestDialog()!!.dismiss()
        await { screen.get().isFinishing }
    }
}
