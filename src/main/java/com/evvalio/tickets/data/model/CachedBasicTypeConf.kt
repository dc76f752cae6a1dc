/*
 * A Room row caching one config entry; toBasicTypeConf leaves out the database key dbId and
 * rebuilds the value from the other fields.
 */
package com.evvalio.tickets.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "config_data")
data class CachedBasicTypeConf(
    @PrimaryKey(autoGenerate = true)
    val dbId: Long?,
    val id: Int,
    val display: String,
    val description: String?,
    @ColumnInfo(name = "config_type")
    val configType: ConfigType
) {
    fun toBasicTypeConf() = BasicTypeConf(id, display, description, configType)
}
