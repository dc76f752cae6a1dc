/*
 * Checks the season card view against passes bought onto the card through the payment repository.
 * Each opening claims the card again to get it as the server now lists it, builds the launch
 * intent with the screen's own launcher, and waits until the list holds the expected number of
 * passes. Five passes leave the add-pass button visible, starting Find ticket for this card; a
 * sixth hides it.
 */
package com.evvalio.tickets.swift

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.swift.season.ViewSeasonTicketActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@Config(qualifiers = "w400dp-h2000dp")
class SeasonCardTest : AppTest() {

    /** The season view as the Swift page opens it, for the card as the server lists it now; waits for its passes. */
    private fun openSeasonCard(passes: Int): ViewSeasonTicketActivity {
        // claim returns the card with its current passes, so reopening after more purchases shows
        // them.
        val card = claim(spaced(SEASON))
        val intent = launchedBy { ViewSeasonTicketActivity.start(it, card) }
        val season = open(ViewSeasonTicketActivity::class.java, intent).get()
        await { season.findViewById<RecyclerView>(R.id.view_season_ticket_ticket_list)!!.adapter!!.itemCount == passes }
        return season
    }

    @Test
    fun seasonCardShowsItsPassesAndAddsAPassUpToSix() {
        signIn()
        // The card must be on the account before passes can be bought onto it.
        claim(spaced(SEASON))
        buyPasses(SEASON, 105, 5)
        val season = openSeasonCard(5)
        val shown = texts(season)
        assertEquals(5, shown.count { it == "Adult 7 Day" })
        assertTrue(shown.toString(), "5 passes on this card" in shown)
        val addPass = season.findViewById<View>(R.id.view_season_ticket_add_pass)!!
        assertEquals(View.VISIBLE, addPass.visibility)
        addPass.performClick()
        val find = shadowOf(season).nextStartedActivityForResult
        assertEquals(FindTicketActivity::class.java.name, find.intent.component!!.className)
        assertEquals(SEASON, (find.intent.getSerializableExtra("a.swift.card") as SwiftCard).swiftCardNumber)

        buyPasses(SEASON, 102, 1)
        val full = openSeasonCard(6)
        assertTrue("Adult Day Saver" in texts(full))
        assertEquals(View.GONE, full.findViewById<View>(R.id.view_season_ticket_add_pass)!!.visibility)
    }
}
