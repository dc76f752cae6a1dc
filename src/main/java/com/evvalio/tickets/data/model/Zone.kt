/*
 * Lists the zones with the colour and string resources used to draw each one and the JSON names
 * Gson maps to them. UNKNOWN acts as the fallback for unmatched names and is left out of the
 * displayed list.
 */
package com.evvalio.tickets.data.model

import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.google.gson.annotations.SerializedName
import com.evvalio.tickets.R

enum class Zone(
    @ColorRes val startColorId: Int,
    @ColorRes val endColorId: Int,
    @ColorRes val textColorId: Int,
    @StringRes val localName: Int,
    private val prettyName: String) {
    @SerializedName("west-midlands") WEST_MIDLANDS(R.color.west_midlands_start, R.color.west_midlands_end, R.color.text_white, R.string.zone_west_midlands, "West Midlands"),
    @SerializedName("black-country") BLACK_COUNTRY(R.color.black_country_start, R.color.black_country_end, R.color.text_primary, R.string.zone_black_country, "Black Country"),
    @SerializedName("coventry") COVENTRY(R.color.coventry_start, R.color.coventry_end, R.color.text_white, R.string.zone_coventry, "Coventry"),
    /**
     * No serialized name, and its empty pretty name makes toString return an empty string.
     */
    UNKNOWN(R.color.default_zone_start, R.color.default_zone_end, R.color.text_white, R.string.zone_unknown, "");

    override fun toString(): String = this.prettyName

    companion object {
        /**
         * Matches the constant name, not the JSON or pretty name: "WEST_MIDLANDS" gives
         * WEST_MIDLANDS, but "west-midlands" gives UNKNOWN.
         */
        fun safeValueOf(value: String): Zone = values().find { it.name == value } ?: UNKNOWN

        /**
         * Keeps declaration order.
         */
        fun valuesToDisplay(): Array<Zone> = values().filter { z -> z != UNKNOWN }.toTypedArray()
    }
}
