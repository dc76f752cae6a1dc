/*
 * Exercises the DAOs of a fresh in-memory NxDatabase built with the app's recent-search trigger
 * callback. Tickets are replaced one user at a time, menu links are replaced by title and
 * favourite stops by ATCO code. Config tables are read by type and then cleared, and recent
 * searches are trimmed to the newest 19 with one row per place.
 */
package com.evvalio.tickets.data.database

import android.app.Application
import androidx.room.Room
import androidx.room.RoomDatabase
import com.evvalio.tickets.data.model.CachedBasicTypeConf
import com.evvalio.tickets.data.model.CachedTicket
import com.evvalio.tickets.data.model.CachedValidityTimeBand
import com.evvalio.tickets.data.model.CachedValidityTypeConf
import com.evvalio.tickets.data.model.CachedZoneTypeConf
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.data.model.FavouriteStop
import com.evvalio.tickets.data.model.JourneyType
import com.evvalio.tickets.data.model.MenuLink
import com.evvalio.tickets.data.model.PaymentType
import com.evvalio.tickets.data.model.RecentSearch
import com.evvalio.tickets.data.model.ShareStatus
import com.evvalio.tickets.data.model.TicketStatus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The plain Application replaces the app's own, so none of the app's start-up code runs around
 * these DAO tests.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NxDatabaseTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Each test gets its own instance and so its own empty database; main-thread queries are
     * allowed because the DAOs are called straight from the test thread.
     */
    private val db = Room.inMemoryDatabaseBuilder(app, NxDatabase::class.java)
        .allowMainThreadQueries()
        .addCallback(recentSearchTrigger())
        .build()

    /**
     * Closed after each test so that no database outlives its test.
     */
    @After
    fun close() = db.close()

    /** The app's own callback (package-private constructor in analytics). */
    private fun recentSearchTrigger(): RoomDatabase.Callback =
        Class.forName("com.evvalio.tickets.analytics.RecentSearchTrigger").getDeclaredConstructor()
            .apply { isAccessible = true }.newInstance() as RoomDatabase.Callback

    /**
     * Only id, user id and status vary; every other field is a fixed value shared by all test
     * tickets.
     */
    private fun ticket(id: String, userId: String, status: TicketStatus = TicketStatus.ACTIVE) = CachedTicket(
        id, 7, "Day", 1, 2, 3, 1, "short", "long", 4.5f, 1, 1, PaymentType.SINGLE_PAYMENT, 1,
        JourneyType.UNKNOWN, "terms", true, false, status, "2024-01-01", "2024-01-02", null,
        ShareStatus.NOT_SHARED, 5L, userId
    )

    private fun stop(atco: String, customName: String? = null) =
        FavouriteStop(atco, customName, "Stop $atco", 52.4, -1.9, "High St")

    @Test
    fun savingTicketsReplacesOnlyThatUsersRows() {
        val tickets = db.ticketDao()
        tickets.insertAll(ticket("t1", "anna"), ticket("t2", "anna"), ticket("t3", "ben"))

        // What saveTickets does for anna: delete by user id, then insert her new list.
        tickets.deleteById("anna")
        tickets.insertAll(ticket("t4", "anna", TicketStatus.EXPIRED))

        assertEquals(listOf(ticket("t4", "anna", TicketStatus.EXPIRED)), tickets.getByUserId("anna").blockingFirst())
        assertEquals(listOf("t3"), tickets.getByUserId("ben").blockingFirst().map { it.id })
    }

    @Test
    fun menuLinksAreReplacedByTitle() {
        val links = db.menuLinkDao()
        links.insertAll(MenuLink("Help", "https://a.example/help"), MenuLink("Terms", "https://a.example/terms"))
        // This row has the same title, "Help", so it replaces the first one instead of adding a
        // third.
        links.insertAll(MenuLink("Help", "https://b.example/help"))

        assertEquals(
            setOf(MenuLink("Help", "https://b.example/help"), MenuLink("Terms", "https://a.example/terms")),
            links.observeAll().blockingFirst().toSet()
        )
    }

    @Test
    fun favouritesAreAddedRenamedAndDeleted() {
        val favourites = db.favouriteStopDao()
        favourites.insert(stop("A1"))
        favourites.insert(stop("B2"))
        // Same ATCO code as the first insert, so the row is replaced, now carrying the custom
        // name.
        favourites.insert(stop("A1", customName = "Home"))

        assertEquals(listOf(stop("A1", "Home")), favourites.getByAtcoCode("A1").blockingGet())
        favourites.delete("A1")
        assertTrue(favourites.getByAtcoCode("A1").blockingGet().isEmpty())
        assertEquals(listOf(stop("B2")), favourites.observeAll().blockingFirst())
    }

    @Test
    fun configTablesAreReadByTypeAndCleared() {
        val basic = db.basicTypeConfDao()
        basic.insertAll(
            CachedBasicTypeConf(null, 1, "Adult", null, ConfigType.PASSENGER_TYPE),
            CachedBasicTypeConf(null, 1, "Bus", "buses", ConfigType.MODE),
            CachedBasicTypeConf(null, 2, "Child", null, ConfigType.PASSENGER_TYPE)
        )
        // getByType takes the enum's name; the two passenger types come back and the mode row does
        // not.
        assertEquals(listOf("Adult", "Child"), basic.getByType(ConfigType.PASSENGER_TYPE.name).blockingFirst().map { it.display })
        assertEquals(listOf(ConfigType.MODE), basic.getByType("MODE").blockingFirst().map { it.configType })

        val zone = CachedZoneTypeConf(null, 8, "Zone A", null, ConfigType.ZONE, "#000", "#fff", "#111",
            listOf("(52.4,-1.9)", "(52.5,-1.8)"))
        db.zoneTypeConfDao().insert(zone)
        // The first generated id in the fresh table is 1, and the list of points reads back
        // unchanged.
        assertEquals(listOf(zone.copy(dbId = 1L)), db.zoneTypeConfDao().getAll().blockingFirst())

        db.validityTypeConfDao().insert(CachedValidityTypeConf(null, 3, "Peak", null, ConfigType.VALIDITY))
        db.validityTimeBandDao().insert(CachedValidityTimeBand(null, 1, 0, "2024-01-01", null, 1, 570, 1440, 3))
        // Only the validity id is checked, which shows that the band reads back.
        assertEquals(listOf(3), db.validityTimeBandDao().getAll().blockingFirst().map { it.validityId })

        basic.deleteAll()
        db.zoneTypeConfDao().deleteAll()
        db.validityTypeConfDao().deleteAll()
        db.validityTimeBandDao().deleteAll()
        // Each deleteAll empties just its own table; every table is then read as empty.
        assertTrue(basic.getByType("MODE").blockingFirst().isEmpty())
        assertTrue(db.zoneTypeConfDao().getAll().blockingFirst().isEmpty())
        assertTrue(db.validityTypeConfDao().getAll().blockingFirst().isEmpty())
        assertTrue(db.validityTimeBandDao().getAll().blockingFirst().isEmpty())
    }

    @Test
    fun recentSearchesAreTrimmedToTheNewestAndKeepOneRowPerPlace() {
        val searches = db.recentSearchDao()
        // Time 1000 + i makes a higher i a newer search, and each i is its own place.
        fun search(i: Int, term: String = "q$i", time: Long = 1000L + i) =
            RecentSearch(null, term, time, "place$i", "P$i", "addr", 52.4, -1.9, "", false)
        for (i in 1..25) searches.insert(search(i))
        // After each insert the trigger keeps the 19 newest rows.
        assertEquals((25 downTo 7).map { "place$it" }, searches.observeRecent().blockingFirst().map { it.placeId })

        // The same place searched again replaces its row rather than adding one.
        searches.insert(search(25, term = "again", time = 2000L))
        val recent = searches.observeRecent().blockingFirst()
        // The newer time, 2000, puts the replaced row first.
        assertEquals("again", recent.first().search)
        assertEquals(1, recent.count { it.placeId == "place25" })
    }
}
