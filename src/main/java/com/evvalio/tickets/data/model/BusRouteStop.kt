/*
 * Describes one stop on a bus route, decoded from JSON with "name" mapped to originalName, with
 * null-tolerant accessors for bearing, favourite and display name.
 */
package com.evvalio.tickets.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BusRouteStop(
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val customName: String? = null,
    @SerializedName(value = "name") val originalName: String = "",
    val atcoCode: String = "",
    val bearing: BearingType? = BearingType.UNKNOWN,
    val favourite: Boolean? = false
) : Serializable {

    val bearingType: BearingType
        get() = bearing ?: BearingType.UNKNOWN

    fun isFavourite(): Boolean = favourite != null && favourite

    /**
     * A null or empty customName falls back to originalName.
     */
    fun name(): String = if (customName.isNullOrEmpty()) originalName else customName
}
