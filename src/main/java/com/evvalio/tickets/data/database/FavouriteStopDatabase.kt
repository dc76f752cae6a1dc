/*
 * Imports favourite stops from an existing SQLite file into a FavouriteStopDao. Call open first to
 * set the file name and version, then loadFavouriteStops, then deleteDatabase if needed. The
 * helper is lateinit, so calling either of the other methods before open throws. The helper's
 * creation and upgrade hooks are empty, so tables are read as they stand.
 */
package com.evvalio.tickets.data.database

import android.app.Application
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.evvalio.tickets.data.database.cache.FavouriteStopDao
import com.evvalio.tickets.data.model.FavouriteStop

class FavouriteStopDatabase(private val application: Application) {
    private lateinit var helper: SQLiteOpenHelper

    // Returns null when the column does not exist in this database version
    private fun readColumnString(cursor: Cursor, columnName: String): String? {
        val index: Int = cursor.getColumnIndex(columnName)

        return if (index != -1) {
            cursor.getString(index)
        } else {
            null
        }
    }

    private fun readColumnDouble(cursor: Cursor, columnName: String): Double {
        return cursor.getDouble(cursor.getColumnIndex(columnName))
    }

    companion object DatabaseFiles {
        /**
         * Checks the file in the app's database directory without opening it, so callers can test
         * for it before calling open.
         */
        fun databaseExists(context: Context, filename: String): Boolean {
            return context.getDatabasePath(filename).exists()
        }
    }

    fun open(sqlFilename: String, version: Int) {
        // The helper does nothing on create or upgrade, so opening it never changes the schema of
        // an existing file.
        helper = object : SQLiteOpenHelper(application, sqlFilename, null, version) {
            override fun onCreate(database: SQLiteDatabase?) { }

            override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) { }
        }
    }

    /**
     * Reads every fav_stop row into a list, then inserts them all with one insertAll call, so
     * nothing is inserted if any row fails.
     */
    fun loadFavouriteStops(favouriteStopDao: FavouriteStopDao) {
        // Load database
        val db: SQLiteDatabase = helper.readableDatabase

        // Read all favourite stop entries
        val cursor: Cursor = db.query(
            "fav_stop",
            null,
            null,
            null,
            null,
            null,
            null
        )

        // The finally block closes the cursor and helper even when a required column is null and
        // `!!` throws.
        try {
        // Convert database data to list
        val favouriteStops: MutableList<FavouriteStop> = ArrayList<FavouriteStop>()

        while (cursor.moveToNext()) {
            val atcoCode: String = readColumnString(cursor, "atcoCode")!!
            val customName: String = readColumnString(cursor, "customName") ?:""
            // Uses the "name" column when "originalName" is absent, which is how file versions
            // without "originalName" still load.
            val originalName: String = readColumnString(cursor, "originalName") ?: readColumnString(cursor, "name")!!
            val latitude: Double = readColumnDouble(cursor, "latitude")
            val longitude: Double = readColumnDouble(cursor, "longitude")
            val streetName: String = readColumnString(cursor, "address")!!

            favouriteStops.add(FavouriteStop(atcoCode, customName, originalName, latitude, longitude, streetName))
        }

        // Load data into the DAO
        favouriteStopDao.insertAll(*favouriteStops.toTypedArray())

        } finally {
        // Close database/cursor
        cursor.close()

        // deleteDatabase still works after this, because it only needs the helper's databaseName.
        helper.close()
        }
    }

    fun deleteDatabase() {
        // Delete the legacy file now, so the next launch finds nothing left to import
        application.deleteDatabase(helper.databaseName)
    }
}
