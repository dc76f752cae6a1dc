/*
 * Tests ticket search at two levels. The first test goes through the real screen, opened from the
 * wallet's buy button: it reads the four filter spinners and the grouped list, changes the zone,
 * taps a type and plays back the results of checkout. The second test builds FindTicketPresenter
 * directly, with a Shown view that records what it is handed. Its catalogue forwards every call to
 * the real ConfigRepository but appends term tickets and a type not sold as an mTicket. This lets
 * the test check which types survive the buy window, the kind filter and the validity choice, and
 * which type is picked as best value.
 */
package com.evvalio.tickets.tickets

import android.app.Activity
import android.widget.Button
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.model.BasicTypeConf
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.model.TicketTypeApp
import com.evvalio.tickets.data.model.TicketTypeFixedDates
import com.evvalio.tickets.data.model.ValidityTypeConf
import com.evvalio.tickets.data.model.ZoneTypeConf
import com.evvalio.tickets.data.source.ConfigRepository
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketPresenter
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * A tall screen, so that all rows of the result list can be laid out at once and read by rows().
 */
@Config(qualifiers = "w400dp-h1200dp")
class FindTicketTest : TicketsTest() {

    /**
     * Each row becomes its list of texts: a header reads as a one-item list, and a ticket row as
     * name, description, price and per-day line.
     */
    private fun typeRows(find: Activity) = rows(find.findViewById(R.id.find_ticket_list)).map { texts(it) }

    @Test
    fun findTicketFiltersTheServersTicketTypesAndATapOpensCheckout() {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        signIn("find@example.com")
        val main = ticketsTab()
        await { main.findViewById<Button>(R.id.wallet_buy_btn) != null }
        main.findViewById<Button>(R.id.wallet_buy_btn).performClick()
        // The search is started for a result, so its intent is taken with startedForResult rather
        // than started.
        val find = open(FindTicketActivity::class.java, startedForResult(main).intent).get()
        await { (find.findViewById<RecyclerView>(R.id.find_ticket_list).adapter?.itemCount ?: 0) > 0 }

        // The four filters hold the configuration's choices, the first of each chosen.
        val spinners = listOf(R.id.find_ticket_passenger_spinner, R.id.find_ticket_zone_spinner,
            R.id.find_ticket_validity_spinner, R.id.find_ticket_mode_spinner).map { find.findViewById<Spinner>(it) }
        // Adapter position 0 is left out of the comparison, and each spinner's selection is the
        // first entry after it.
        assertEquals(listOf(listOf("Adult", "Child", "Student"), listOf("Town", "County"), listOf("Any time", "Off peak"), listOf("Bus")),
            spinners.map { s -> (1 until s.adapter.count).map { (s.adapter.getItem(it) as BasicTypeConf).display } })
        assertEquals(listOf("Adult", "Town", "Any time", "Bus"), spinners.map { (it.selectedItem as BasicTypeConf).display })
        // Each header comes before its rows: one single type at £2.00 and one unlimited type at
        // £4.50 for the day.
        assertEquals(listOf(listOf("Single journey"), listOf("Adult Single", "One journey", "£2.00", ""),
            listOf("Unlimited journeys"), listOf("Adult Day Saver", "Unlimited travel for a day", "£4.50", "£4.50 for the day")), typeRows(find))

        // Another zone: its types, cheapest per day first.
        spinners[1].setSelection(2)
        await { typeRows(find).size == 3 }
        // Sorted by price per day: £55.00 works out at £1.83 a day, and £17.00 / 7 = £2.43. Both
        // are unlimited, so no single-journey header appears.
        assertEquals(listOf(listOf("Unlimited journeys"),
            listOf("Adult Monthly Direct Debit", "Pay monthly", "£55.00", "£1.83 a day"),
            listOf("Adult 7 Day", "Seven days of travel", "£17.00", "£2.43 a day")), typeRows(find))

        // Row 0 is the header, so row 2 is Adult 7 Day, type 105, opened with request code 101.
        rows(find.findViewById(R.id.find_ticket_list))[2].performClick()
        val checkout = startedForResult(find)
        assertEquals(CheckoutActivity::class.java.name to 101, checkout.intent.component!!.className to checkout.requestCode)
        assertEquals(105, (checkout.intent.getSerializableExtra("ticket_type_object") as TicketType).ticketTypeId)
        // Back from checkout without buying keeps this screen; a purchase closes it.
        shadowOf(find).receiveResult(checkout.intent, Activity.RESULT_CANCELED, null)
        assertFalse(find.isFinishing)
        shadowOf(find).receiveResult(checkout.intent, Activity.RESULT_OK, null)
        assertTrue(find.isFinishing)
        // The OK result is passed on to whatever started the search.
        assertEquals(Activity.RESULT_OK, shadowOf(find).resultCode)
    }

    /** What the presenter hands the screen. */
    private class Shown : FindTicketView {
        var best: TicketType? = null
        var single = emptyList<TicketType>()
        var unlimited = emptyList<TicketType>()
        var filters: List<List<BasicTypeConf>> = emptyList()
        var subtitle: String? = null
        override fun showMessage(message: String) { subtitle = message }
        override fun showTicketTypes(bestValueTicket: TicketType?, singleTicketTypes: List<TicketType>, unlimitedTicketTypes: List<TicketType>) {
            best = bestValueTicket; single = singleTicketTypes; unlimited = unlimitedTicketTypes
        }
        override fun clearTicketTypes() {}
        override fun showConfigTypes(passengerTypes: Array<BasicTypeConf>, zoneTypes: Array<ZoneTypeConf>, validityTypes: Array<ValidityTypeConf>, modes: Array<BasicTypeConf>) {
            filters = listOf(passengerTypes.toList(), zoneTypes.toList(), validityTypes.toList(), modes.toList())
        }
        override fun showTicketTypeDetails(ticketType: TicketType) {}
        override fun showSwiftCardTicket(ticketType: TicketType, swiftCard: SwiftCard) {}
        override fun showConfigOptions(configType: ConfigType) {}
    }

    @Test
    fun ticketTypesKeepTheBuyWindowAndTicketKindAndTheCheapestTermTicketIsBestValue() {
        // The app's own repository; the catalogue below forwards every call to it except
        // getTicketTypes.
        val real = ManagerServices.INSTANCE.ticketsManager
        // Formats a time with a numeric offset such as +0000, matching the form of the backend's
        // timestamps.
        val stamp = { d: DateTime -> d.toString("yyyy-MM-dd'T'HH:mm:ssZ") }
        val now = DateTime.now()
        // A copy of base with a 60-day duration and fixed dates starting now, on sale from nine
        // days ago until buyTo. At a price of 90 that gives 90 / 60 = 1.50 a day; at 200 it gives
        // 3.33.
        fun term(id: Int, name: String, price: Float, buyTo: DateTime, base: TicketType) = base.copy(ticketTypeId = id, ticketName = name,
            price = price, daysDuration = 60, fixedDates = TicketTypeFixedDates(stamp(now), stamp(now.plusDays(60)), true, id, stamp(now), null),
            app = TicketTypeApp(stamp(now.minusDays(9)), stamp(buyTo), stamp(now.minusDays(9)), stamp(buyTo)))
        // The catalogue with some term tickets (sold for a term's fixed dates) and a Swift-only type.
        val catalogue = object : ConfigRepository by real {
            // The extra types are appended to the real list. Each one is a copy of the Day Saver
            // (id 102), so they share its passenger, zone, validity and mode.
            override fun getTicketTypes() = real.getTicketTypes().map { types ->
                val daySaver = types.first { it.ticketTypeId == 102 }
                types + listOf(
                    term(201, "Term Saver", 90f, now.plusDays(9), daySaver),
                    term(202, "Term Plus", 200f, now.plusDays(9), daySaver),
                    term(203, "Last Term", 30f, now.minusDays(1), daySaver),
                    daySaver.copy(ticketTypeId = 204, ticketName = "Card Day Saver", isAvailableAsMTicket = false))
            }
        }
        awaitConfiguration()
        val shown = Shown()
        val presenter = FindTicketPresenter(shown, catalogue)
        presenter.onSwiftCardSelected(null)
        // The await ends once the presenter has handed over a non-empty list of single types.
        await { shown.single.isNotEmpty() }
        assertEquals("Term Saver", shown.best!!.ticketName) // 1.50 a day
        // Term Saver is shown only as best value and does not appear in the unlimited list. Last
        // Term, whose sale ended a day ago, and Card Day Saver, which is not sold as an mTicket,
        // appear nowhere.
        assertEquals(listOf("Adult Single"), shown.single.map { it.ticketName })
        assertEquals(listOf("Term Plus", "Adult Day Saver"), shown.unlimited.map { it.ticketName }) // 3.33, then 4.50 a day

        // Off peak is picked from the validity filter, the third of the four. Only one type
        // remains and there is no best value, because the term tickets copied from the any-time
        // Day Saver drop out.
        presenter.onTypeSelected(shown.filters[2].first { it.display == "Off peak" })
        assertEquals(null, shown.best)
        assertEquals(listOf("Off-peak Day Saver"), (shown.single + shown.unlimited).map { it.ticketName })
    }
}
