package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * validityId names the band's validity type, but the schema holds no foreign key or index on it:
 * deleting validity types leaves their bands, so clear validity_time_band with them.
 */
@Entity(
    tableName = "validity_time_band",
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
