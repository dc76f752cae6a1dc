/*
 * Room entity for a saved stop, keyed by atcoCode, keeping a user-given name beside the original
 * name, the coordinates and an address.
 */
package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "fav_stop")
data class FavouriteStop (
    @PrimaryKey
    val atcoCode: String,
    val customName: String?,
    val originalName: String,
    val latitude: Double,
    val longitude: Double,
    val address: String
) {
    /**
     * Returns customName unless it is null or empty; e.g. customName "" falls through to
     * originalName.
     */
    fun name(): String {
        return customName?.let {
            if (it.isNotEmpty()) {
                return it
            }
            originalName
        } ?: originalName
    }
}
