/*
 * Checks the data work done at app start. The configuration tables and the ticket catalogue are
 * awaited together, since each start refills them. A legacy SQLite file holding a favourite stop
 * is imported into Room and then deleted, and a second migration does not bring back a favourite
 * deleted in between. The token vault provider yields a vault whose tag contains "Vault".
 */
package com.evvalio.tickets.analytics

import android.database.sqlite.SQLiteDatabase
import com.evvalio.tickets.data.model.FavouriteStop
import com.evvalio.tickets.support.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers

/** The data side of the app's start: configuration sync, legacy favourites, the token vault. */
class AppDataTest : AppTest() {

    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun startSyncsTheServersConfigurationIntoRoom() {
        val db = DatabaseProvider.instance
        // Each start re-syncs (clears and refills the tables), so all is read in one condition.
        await {
            db.zoneTypeConfDao.all.blockingFirst().isNotEmpty() && db.menuLinkDao.observeAll().blockingFirst().isNotEmpty() &&
                db.validityTimeBandDao.all.blockingFirst().isNotEmpty() &&
                // The synced catalogue resolves against the cached configuration.
                ManagerServices.INSTANCE.ticketsManager.getTicketTypes().blockingFirst()
                    .let { types -> types.isNotEmpty() && types.all { it.zone != null && it.validity != null } }
        }
    }

    @Test
    fun legacyFavouritesAreImportedOnce() {
        // The parent directory is created first, as the databases directory may not exist yet.
        val file = app.getDatabasePath("nx_tickets.db").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            old.execSQL("CREATE TABLE fav_stop (atcoCode TEXT, name TEXT, latitude REAL, longitude REAL, address TEXT)")
            old.execSQL("INSERT INTO fav_stop VALUES (?, ?, ?, ?, ?)", arrayOf<Any>("L1", "Old Stop", 52.4, -1.9, "High St"))
            old.version = 3
        }
        val dao = DatabaseProvider.instance.favouriteStopDao
        DatabaseProvider.instance.migrateLegacyDatabase()
        // Migration runs asynchronously; the deletion of the legacy file marks that it is done.
        await { !file.exists() }
        // The Single re-runs the query on each blockingGet, so it is reused for the final check.
        val stored = dao.getByAtcoCode("L1").subscribeOn(Schedulers.io())
        // The legacy table has no custom-name column, so the imported stop's custom name is empty.
        assertEquals(listOf(FavouriteStop("L1", "", "Old Stop", 52.4, -1.9, "High St")), stored.blockingGet())

        Completable.fromAction { dao.delete("L1") }.subscribeOn(Schedulers.io()).blockingAwait()
        DatabaseProvider.instance.migrateLegacyDatabase()
        // With no file left there is nothing to await, so a fixed wait lets any second import
        // finish.
        Thread.sleep(200)
        assertTrue(stored.blockingGet().isEmpty())
    }

    @Test
    fun tokenVaultIsBuiltAsTheWiringConstructsIt() {
        val vault = TokenStorageProvider.INSTANCE.invoke()
        assertTrue(vault.getTag(), vault.getTag().contains("Vault"))
    }
}
