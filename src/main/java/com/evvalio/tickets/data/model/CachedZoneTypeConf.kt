/*
 * Room entity for the zone_type table; toZoneTypeConf rebuilds a ZoneTypeConf, passing display
 * texts and colours through and turning the stored geoFence strings into LatLong points via
 * calcGeoFences.
 */
package com.evvalio.tickets.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "zone_type")
data class CachedZoneTypeConf(@PrimaryKey(autoGenerate = true) val dbId: Long?, val id: Int, val display: String, val description: String?,
    val configType: ConfigType, val gradientStart: String, val gradientEnd: String,
    val textColor: String, val geoFence: List<String>?) {
        fun toZoneTypeConf(): ZoneTypeConf {
            return ZoneTypeConf(id, display, description, gradientStart, gradientEnd, textColor, calcGeoFences(), configType)
        }

        // Parses entries of the form "(lat,long)"; entries that don't hold exactly two values are skipped
        private fun calcGeoFences(): List<LatLong> {
            val out = mutableListOf<LatLong>()

            // A null geoFence gives an empty list.
            geoFence?.forEach { pos ->
                var latLong: LatLong? = null
                // For "(53.3,-6.2)" this takes the text between the first "(" and the first ")",
                // giving "53.3,-6.2".
                val s = pos.substring(pos.indexOf("(") + 1, pos.indexOf(")"))
                if (s.isNotEmpty()) {
                    // Trailing empty pieces are dropped, so "1.5,2.5," still counts as two values.
                    val a = s.split(",".toRegex()).dropLastWhile(String::isEmpty).toTypedArray()
                    if (a.count() == 2) {
                        latLong = LatLong(a[0].toDouble(), a[1].toDouble())
                    }
                }
                latLong?.let(out::add)
            }

            return out
        }
    }
