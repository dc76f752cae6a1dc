/*
 * Drives BottomBarNavigationActivity under Robolectric through AppTest's open and await. The first
 * test checks the bottom tab labels and that Tickets shows TicketsFragment. It also checks that
 * Plan starts an outside transit directions intent, that Tickets is still selected after a pause
 * and resume, and that Back from Journey closes the screen. The second test checks that a
 * recreated screen shows a single fragment and closes on Back.
 */
package com.evvalio.tickets

import android.content.Intent
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.map.DefaultMapFragment
import com.evvalio.tickets.ui.bottombarnavigation.tickets.TicketsFragment
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MainScreenTest : AppTest() {

    @Test
    fun tabsShowJourneyAndTicketsAndPlanOpensDirectionsOutside() {
        val controller = open(BottomBarNavigationActivity::class.java)
        val main = controller.get()
        // A local function, so each call reads the fragment list afresh rather than a snapshot.
        fun shown() = main.supportFragmentManager.fragments.firstOrNull { it.isVisible }
        await { shown() is DefaultMapFragment }
        val tabs = main.findViewById<TabLayout>(R.id.bottom_bar_tabs)
        assertEquals(listOf("Journey", "Tickets", "Plan"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })

        tabs.getTabAt(1)!!.select()
        await { main.supportFragmentManager.fragments.any { it is TicketsFragment && it.isVisible } }

        tabs.getTabAt(2)!!.select()
        // Robolectric's shadow records started activities instead of launching them, so the Plan
        // tab's intent can be inspected here.
        val plan = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, plan.action)
        assertTrue(plan.dataString!!.contains("travelmode=transit"))
        controller.pause().resume()
        assertEquals(1, tabs.selectedTabPosition)

        // Back goes to the journey fragment first: from nearby stops it closes the screen.
        tabs.getTabAt(0)!!.select()
        await { shown() is DefaultMapFragment && shown()!!.isVisible }
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }

    @Test
    fun aRecreatedScreenShowsOneTabAndGoesBack() {
        val controller = open(BottomBarNavigationActivity::class.java)
        controller.get().findViewById<TabLayout>(R.id.bottom_bar_tabs).getTabAt(1)!!.select()
        controller.recreate()
        val main = controller.get()
        await { main.supportFragmentManager.fragments.any { it.isVisible } }
        // Exactly one visible fragment shows that the restored fragments do not stack over each
        // other after recreation.
        assertEquals(1, main.supportFragmentManager.fragments.count { it.isVisible })
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
