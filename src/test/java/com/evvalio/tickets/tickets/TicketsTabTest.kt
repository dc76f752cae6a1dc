/*
 * Tests the Tickets tab itself: the first-use tips, its two pages, and when the configuration sync
 * runs. The first test starts signed out with the first-use flag set, dismisses the tips, checks
 * the tab labels and the pager, then opens the tab again to see no tips. The second test sets the
 * stored last-sync time to different ages and opens the tab each time, checking whether the time
 * moved. The last case does this offline and checks that the sync runs when the network returns.
 */
package com.evvalio.tickets.tickets

import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.PreferencesProvider
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class TicketsTabTest : TicketsTest() {

    @Test
    fun ticketsTabShowsWalletAndSwiftPagesWithTheTipsOnce() {
        // A first visit, never signed in.
        AuthTokenStore.INSTANCE.accessToken.delete()
        PreferencesProvider.instance.userId.delete()
        PreferencesProvider.instance.isFirstUseTickets().set(true)
        val main = ticketsTab()
        await { dialogTexts().isNotEmpty() }
        val tips = latestDialog()!!
        assertTrue(dialogTexts().toString(), dialogTexts().contains("Your tickets"))
        // Dismissing the tips clears the first-use flag.
        tips.findViewById<Button>(android.R.id.button1).performClick()
        await { !tips.isShowing }
        assertFalse(PreferencesProvider.instance.isFirstUseTickets().get())

        val tabs = main.findViewById<TabLayout>(R.id.tickets_tabs)
        assertEquals(listOf("My tickets", "Swift cards"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        val pager = main.findViewById<ViewPager>(R.id.tickets_pager)
        assertEquals(0, pager.currentItem)
        await { texts(main).containsAll(listOf("Sign in to see your tickets", "Buy tickets", "Claim a voucher")) }
        // Selecting the second tab moves the pager to page 1.
        tabs.getTabAt(1)!!.select()
        await { texts(main).contains("Add a Swift card") }
        assertEquals(1, pager.currentItem)

        // The next visit to the tab brings no tips.
        ticketsTab()
        await { texts(main).isNotEmpty() }
        assertNull(latestDialog())
    }

    @Test
    fun configurationIsSyncedAgainOnlyWhenOlderThanTwelveHours() {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val sync = PreferencesProvider.instance.lastSyncTime
        val hour = 3_600_000L
        // Eleven hours old, inside the twelve-hour window, so no sync should run.
        val recent = System.currentTimeMillis() - 11 * hour
        sync.set(recent)
        ticketsTab()
        // The sleep gives any sync that did start time to finish, so an unchanged value means none
        // ran.
        Thread.sleep(500)
        await { true }
        assertEquals(recent, sync.get())

        // Thirteen hours old, so opening the tab syncs and stores a time at or after before.
        sync.set(System.currentTimeMillis() - 13 * hour)
        val before = System.currentTimeMillis()
        ticketsTab()
        await { sync.get() >= before }

        // Zero counts as never synced and also triggers a sync.
        sync.set(0L) // never synced
        ticketsTab()
        await { sync.get() >= before }

        // Offline, it waits for the connection to come back.
        val stale = System.currentTimeMillis() - 13 * hour
        sync.set(stale)
        setOnline(false)
        try {
            ticketsTab()
            Thread.sleep(500)
            await { true }
            // Offline, a stale configuration is left unsynced.
            assertEquals(stale, sync.get())
        } finally {
            setOnline(true)
        }
        // Coming back online runs the waiting sync, which moves the time past stale.
        await { sync.get() > stale }
    }
}
