package com.evvalio.tickets

import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.robolectric.Robolectric

class MainScreenTest : AppTest() {

    @Test
    fun tabsSwitchBetweenJourneyTicketsAndPlan() {
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java).setup().get()
        await { true }
        println(texts(main))
        val tabs = main.findViewById<TabLayout>(R.id.bottom_bar_tabs)
        println("tabs=" + tabs.tabCount)
        println(main.supportFragmentManager.fragments)
        tabs.getTabAt(1)!!.select()
        await { true }
        println(main.supportFragmentManager.fragments)
        println(texts(main))
    }
}
