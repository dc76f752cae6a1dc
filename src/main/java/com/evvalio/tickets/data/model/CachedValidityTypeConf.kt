/*
 * Room entity for the validity_type table whose rows convert back into a ValidityTypeConf.
 */
package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "validity_type")
data class CachedValidityTypeConf(@PrimaryKey(autoGenerate = true) val dbId: Long?, val id: Int, val display: String, val description: String?, val configType: ConfigType) {
    fun toValidityTypeConf(): ValidityTypeConf {
        // The row stores no list field, so an empty list fills that slot.
        return ValidityTypeConf(id, display, description, listOf(), configType)
    }
}
