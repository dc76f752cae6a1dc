/*
 * Room entity stored in the recent_search table; the unique index on placeId allows at most one
 * row per place, and a null dbId lets Room generate the id.
 */
package com.evvalio.tickets.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(tableName = "recent_search", indices = [Index(value = ["placeId"], unique = true)])
data class RecentSearch(
    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    val dbId: Long?,
    val search: String,
    val timestamp: Long,
    val placeId: String,
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val atcoCode: String,
    val favourite: Boolean
)
