/*
 * Stateless helpers for the UI: they turn distances, walking times, departure times and countdowns
 * into display text, swap a colour's alpha, hide the keyboard, read a last-known GPS fix and check
 * the digit format of sort codes and account numbers. The three Joda formatters are built lazily
 * on first use and shared by formatCountdown, which picks one by the largest non-zero unit of the
 * period.
 */
package com.evvalio.tickets.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.location.Location
import android.location.LocationManager
import android.view.inputmethod.InputMethodManager

import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.Departure

import org.joda.time.DateTime
import org.joda.time.Period
import org.joda.time.PeriodType
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

object AppHelper {
    /**
     * Prints only the day count, singular for 1: a period of 2 days 5 hours prints "2 days".
     */
    private val dayFormatter: PeriodFormatter by lazy {
        PeriodFormatterBuilder()
                .appendDays().appendSuffix(" day", " days")
                .toFormatter()
    }

    /**
     * Example: a period of 1 hour 5 minutes prints "1hr 5min".
     */
    private val hourMinuteFormatter: PeriodFormatter by lazy {
        PeriodFormatterBuilder()
                .appendHours().appendSuffix("hr ", "hr ")
                .appendMinutes().appendSuffix("min", "min")
                .toFormatter()
    }

    private val secondFormatter: PeriodFormatter by lazy {
        PeriodFormatterBuilder()
                .appendSeconds().appendSuffix("s ", "s ")
                .toFormatter()
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    fun hideKeyboard(context: Activity) {
        // Check if no view has focus:
        val view = context.currentFocus
        if (view != null) {
            val inputManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }

    fun distanceMeters(startLat: Double, startLng: Double, endLat: Double, endLng: Double): Double {
        val results = FloatArray(1)
        // distanceBetween writes the distance in metres into results[0]; one slot is enough
        // because no bearings are asked for.
        android.location.Location.distanceBetween(startLat, startLng, endLat, endLng, results)
        return results[0].toDouble()
    }

    /**
     * Returns an empty string when location is null.
     */
    fun formatDistanceFromLocation(context: Context, startLat: Double, startLng: Double, location: android.location.Location?): String {
        var walkString = ""

        if (location != null) {
            walkString = formatWalkingDistance(context, distanceMeters(startLat, startLng, location.latitude, location.longitude))
        }

        return walkString
    }

    /**
     * Slot 0 always gets text; slot 1 holds the minute unit only for a live time that is not due,
     * and stays null otherwise.
     */
    fun formatDepartureTimes(context: Context, departure: Departure): Array<String?> {
        val formattedDepartureTimes: Array<String?> = arrayOfNulls(2)

        if (departure.isLiveTime) {
            var minutesUntilDeparture = DateUtils.minutesUntil(departure.departureTime)

            // A departure time already past clamps to 0, so it shows as due rather than as a
            // negative count.
            if (minutesUntilDeparture < 0) {
                minutesUntilDeparture = 0
            }

            if (minutesUntilDeparture == 0) {
                formattedDepartureTimes[0] = context.getString(R.string.bus_route_departure_due)
            } else {
                formattedDepartureTimes[0] = minutesUntilDeparture.toString()
                formattedDepartureTimes[1] = if (minutesUntilDeparture == 1) context.getString(R.string.minute) else context.getString(R.string.minutes)
            }
        } else {
            // Timetabled departures show the clock time, parsed as UTC and formatted by DateUtils.
            formattedDepartureTimes[0] = DateUtils.formatTime(DateUtils.parseUtc(departure.departureTime))
        }

        return formattedDepartureTimes
    }

    /**
     * Under 400 m the text gives walking minutes at 80 m per minute: 250 m gives 3 minutes, 50 m
     * gives the zero-minutes text and exactly 0 gives an empty string. From 400 m on it shows
     * miles, so 804.67 m is 0.5 miles.
     */
    fun formatWalkingDistance(context: Context, distanceMeters: Double): String {
        if (distanceMeters < 400) {
            return if (distanceMeters == 0.0) "" else {
                val minutes = distanceMeters.toInt() / 80

                if (minutes == 0) {
                    context.getString(R.string.walking_zero_minutes)
                } else {
                    context.resources.getQuantityString(R.plurals.minutes, minutes, minutes)
                }
            }
        }

        val miles = distanceMeters / 1609.34
        return context.resources.getString(R.string.search_location_miles, miles)
    }

    /**
     * Keeps the RGB channels of baseColor and replaces its alpha: alpha 128 on opaque red gives
     * half-transparent red.
     */
    fun withAlpha(alpha: Int, baseColor: Int): Int {
        val r = Color.red(baseColor)
        val g = Color.green(baseColor)
        val b = Color.blue(baseColor)

        return Color.argb(alpha, r, g, b)
    }

    fun getLastKnownLocation2(activity: Activity): Location? {
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // Reads only the GPS provider's cached fix and returns null when there is none.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
    }

    fun formatCountdown(now: DateTime, dateTime: DateTime): String {
        // PeriodType.dayTime keeps days as the largest unit, so months never absorb them. A moment
        // not after now has no positive field and lands in the seconds branch.
        val period = Period(now, dateTime, PeriodType.dayTime())

        when {
            period.days >= 1 -> return dayFormatter.print(period)
            period.hours > 0 || period.minutes > 0 -> return hourMinuteFormatter.print(period)
            else -> return secondFormatter.print(period)
        }
    }

    fun isValidSortCode(sortCode: String): Boolean {
        if (sortCode.trim { it <= ' ' }.isEmpty()) return false
        // Blanks and dashes are dropped, so "12-34-56" is checked as "123456", which must parse as
        // an Int and be exactly 6 characters.
        val code = sortCode.trim { it <= ' ' }.replace("-", "")

        try {
            Integer.parseInt(code)
            if (code.length == 6) return true
            return false
        } catch (nfex: Exception) {
            return false
        }
    }

    fun isValidAccountNumber(accountNumber: String): Boolean {
        if (accountNumber.trim { it <= ' ' }.isEmpty()) return false
        val account = accountNumber.trim { it <= ' ' }.replace("-", "")

        try {
            // Parsing as a Long rejects letters; the length check then allows 6 to 8 characters,
            // so "1234-5678" passes.
            java.lang.Long.parseLong(account)

            val strLen = account.length
            if (6 <= strLen && 8 >= strLen) return true
            return false
        } catch (nfex: Exception) {
            return false
        }
    }
}
