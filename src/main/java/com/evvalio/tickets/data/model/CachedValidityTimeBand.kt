package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Deleting a CachedValidity also deletes its time bands, and the validityId index spares that
 * cascade a full table scan.
 */
@Entity(
    tableName = "validity_time_band",
    foreignKeys = [
        ForeignKey(entity = CachedValidityTypeConf::class, parentColumns = ["id"], childColumns = ["validityId"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [
        Index("validityId")
    ]
)
/**
 * Room generates dbId when it is null, so several rows may share the same id.
 */
data class CachedValidityTimeBand(
    @PrimaryKey(autoGenerate = true)
    val dbId: Long?,
    val id: Int,
    val timeBandType: Int,
    val activeFrom: String,
    val activeTo: String?,
    val dayOfWeek: Int,
    val startTime: Int,
    val endTime: Int,
    val validityId: Int,
) {
    fun toValidityTimeBand(): ValidityTimeBand {
        return ValidityTimeBand(id, timeBandType, activeFrom, activeTo, dayOfWeek, startTime, endTime, validityId)
    }
}
