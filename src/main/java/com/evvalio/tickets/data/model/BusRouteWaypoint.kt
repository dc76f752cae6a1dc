/*
 * Stores one route point's coordinates and converts them to a Maps LatLng when needed.
 */
package com.evvalio.tickets.data.model

import com.google.android.gms.maps.model.LatLng
import java.io.Serializable

data class BusRouteWaypoint(val latitude: Double, val longitude: Double) : Serializable {
    fun toLatLong() = LatLng(latitude, longitude)
}
