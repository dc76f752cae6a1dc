/*
 * Serializable location record in which every field has a default, so callers can build one from
 * partial data.
 */
package com.evvalio.tickets.data.model

import java.io.Serializable

data class Place(
    val locationId: String? = null,
    val name: String? = "",
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val address: String? = "",
    val type: LocationType? = LocationType.UNKNOWN,
    val distance: Double = 0.0,
    val atcoCode: String? = null,
    var favourite : Boolean? = false,
) : Serializable {
    /**
     * Returns a changed copy and leaves this instance's mutable favourite field as it was.
     */
    fun updateFavourite(isFavourite: Boolean): Place {
        return this.copy(favourite = isFavourite)
    }
}
