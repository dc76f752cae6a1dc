package com.evvalio.tickets.account

import android.view.View
import android.widget.TextView
import com.evvalio.tickets.R
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.account.AccountActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

class ScratchTest : AppTest() {
    @Test
    fun drawer() {
        signIn("dan@example.com", "Dan Rider")
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java).setup().get()
        await { true }
        main.findViewById<View>(R.id.default_map_hamburger_menu).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        println("HEADER " + texts(nav.getHeaderView(0)))
        nav.menu.performIdentifierAction(R.id.nav_offers, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val next = shadowOf(main).nextStartedActivity
        println("NEXT " + next + " " + next?.extras)
        nav.menu.performIdentifierAction(R.id.nav_account, 0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val acc = shadowOf(main).nextStartedActivity
        println("NEXT " + acc)
        val account = Robolectric.buildActivity(AccountActivity::class.java, acc).setup().get()
        await(3000) { false }
    }
}
