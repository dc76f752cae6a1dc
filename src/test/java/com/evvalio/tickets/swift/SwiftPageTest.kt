/*
 * Opens the main screen with a pay-as-you-go card and a season card claimed, switches to the
 * second tab and its second page, and checks the Swift card list. The list must show each card's
 * name, number, balance or pass count and status. Each row is then tapped and traced to the screen
 * it starts and the card it carries, and the add button to the add-card screen.
 */
package com.evvalio.tickets.swift

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.edit.AddSwiftCardActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.season.ViewSeasonTicketActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.topup.TopUpActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h1200dp")
class SwiftPageTest : AppTest() {

    @Test
    fun swiftPageListsTheCardsAndOpensAddSeasonAndTopUp() {
        signIn()
        claim(spaced(PAYG))
        claim(spaced(SEASON))
        val main = open(BottomBarNavigationActivity::class.java).get()
        // The pager exists only after the tab's page is shown, so it is awaited before its page is
        // set.
        main.findViewById<TabLayout>(R.id.bottom_bar_tabs)!!.getTabAt(1)!!.select()
        await { main.findViewById<ViewPager>(R.id.tickets_pager) != null }
        main.findViewById<ViewPager>(R.id.tickets_pager)!!.currentItem = 1
        var list: RecyclerView? = null
        // The list is looked up inside the wait because it appears only once the page is built;
        // two rows mean both cards have loaded.
        await { list = main.findViewById(R.id.available_tickets_list); (list?.adapter?.itemCount ?: 0) >= 2 }
        val shown = texts(list!!)
        assertTrue(shown.toString(), shown.containsAll(listOf("Pay as you go", PAYG, "£12.50", "Season card", SEASON, "Blocked")))
        assertTrue(shown.toString(), shown.any { it.matches(Regex("\\d+ passes?")) })

        // Maps each row's first text, the card name, to the started screen and card number, so the
        // checks below do not depend on row order.
        val opened = (0 until list!!.adapter!!.itemCount).associate { i ->
            val row = list!!.findViewHolderForAdapterPosition(i)!!.itemView
            val name = texts(row).first()
            row.performClick()
            val next = shadowOf(main).nextStartedActivityForResult
            name to (next.intent.component!!.className to (next.intent.getSerializableExtra("swift.card") as SwiftCard).swiftCardNumber)
        }
        assertEquals(ViewSeasonTicketActivity::class.java.name to SEASON, opened["Season card"])
        assertEquals(TopUpActivity::class.java.name to PAYG, opened["Pay as you go"])

        main.findViewById<android.view.View>(R.id.available_tickets_add)!!.performClick()
        assertEquals(AddSwiftCardActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
