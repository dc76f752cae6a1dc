/*
 * Serializable latitude and longitude pair that can be built from an Android Location and
 * converted back to one or to a Maps LatLng.
 */
package com.evvalio.tickets.data.model

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class LatLong (
    val latitude: Double,
    val longitude: Double
): Serializable {

    constructor(location: Location): this (
        latitude = location.latitude,
        longitude = location.longitude
    )

    fun toLatLng(): LatLng {
        return LatLng(latitude, longitude)
    }

    fun toLocation(): Location {
        // Only latitude and longitude are copied; every other Location field keeps its default.
        return Location("").apply {
            latitude = this@LatLong.latitude
            longitude = this@LatLong.longitude
        }
    }

    /**
     * Formats as "lat/lng: (51.5,-0.1)" for latitude 51.5 and longitude -0.1.
     */
    override fun toString(): String {
        return StringBuilder(60).apply {
            append("lat/lng: (").append(latitude).append(",").append(longitude).append(")")
        }.toString()
    }
}
