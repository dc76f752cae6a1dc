/*
 * An immutable, serializable bus stop whose JSON "name" fills originalName. Every update method
 * returns a changed copy, so callers must keep the returned instance.
 */
package com.evvalio.tickets.data.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class BusStop(
    val atcoCode: String,
    val customName: String?,
    @SerializedName("name")
    val originalName: String,
    val latitude: Double,
    val longitude: Double,
    val distance: Double,
    val address: String?,
    val bearing: BearingType?,
    val favourite: Boolean? = false,
    val routes: List<BusRoute> = emptyList()
) : Serializable {
    /**
     * Falls back to UNKNOWN when no bearing was supplied, so callers never see null.
     */
    val bearingType: BearingType
        get() = bearing ?: BearingType.UNKNOWN

    fun isFavourite(): Boolean = favourite ?: false
    /**
     * A null or empty customName falls through to originalName. For example, customName "" with
     * originalName "High St" gives "High St".
     */
    fun name(): String = if (customName.isNullOrEmpty()) originalName else customName

    fun updateDistance(distance: Double) = this.copy(distance = distance)
    fun updateFavourite(customName: String?, favourite: Boolean) =
        this.copy(customName = customName, favourite = favourite)
    fun updateRoutes(newRoutes: List<BusRoute>) = this.copy(routes = newRoutes)
    fun updateFavourite(favourite: Boolean) = this.copy(favourite = favourite)
}
