/*
 * Maps serialized validity keys to enum entries, each with a string resource and a display name,
 * and checks whether a time falls inside the entry's window, which is built from today's date.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.R
import com.google.gson.annotations.SerializedName
import org.joda.time.DateTime

enum class Validity(val localName: Int, private val prettyName: String) {

    @SerializedName("any-time")
    ANY_TIME(R.string.validity_any, "Anytime"),

    @SerializedName("earlybird")
    EARLYBIRD(R.string.validity_early, "Early Bird"),

    @SerializedName("evening")
    EVENING(R.string.validity_eve, "Evening"),

    @SerializedName("off-peak")
    OFF_PEAK(R.string.validity_off_peak, "Off Peak Only"),

    /**
     * Has no serialized key and an empty display name, so toString gives an empty string.
     */
    UNKNOWN(R.string.validity_unknown, "");

    companion object {
        fun safeValueOf(value: String): Validity {
            // Matches the constant name, not the serialized key: "EARLYBIRD" finds EARLYBIRD, but
            // "earlybird" falls back to UNKNOWN.
            return Validity.values().find { validity: Validity ->  validity.name == value } ?: UNKNOWN
        }

        fun valuesToDisplay(): Array<Validity> {
            return Validity.values().filter { validity: Validity ->  validity != UNKNOWN }.toTypedArray()
        }
    }

    fun isValid(thisTime: DateTime): Boolean {
        return when (this) {
            // Both bounds are exclusive, so exactly 3:59 or 9:30 does not count.
            EARLYBIRD -> thisTime.isAfter(threeFiftyNine) && thisTime.isBefore(nineThirty)
            // 9:30 itself counts as off peak.
            OFF_PEAK -> !thisTime.isBefore(nineThirty)
            else -> true
        }
    }

    override fun toString(): String {
        return prettyName
    }

    /**
     * Rebuilt on each read from the current date, so a time on another day is compared with
     * today's 9:30.
     */
    private val nineThirty: DateTime
        get() {
            return DateTime()
                    .withTime(9, 30, 0, 0)
        }

    private val threeFiftyNine: DateTime
        get() {
            return DateTime()
                    .withTime(3, 59, 0, 0)
        }
}
