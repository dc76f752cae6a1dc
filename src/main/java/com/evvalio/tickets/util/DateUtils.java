package com.evvalio.tickets.util;

import android.content.Context;
import android.content.res.Resources;

import com.evvalio.tickets.R;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;
import org.joda.time.Minutes;
import org.joda.time.Period;
import org.joda.time.PeriodType;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.joda.time.format.PeriodFormatter;
import org.joda.time.format.PeriodFormatterBuilder;

/**
 * Date and time formatting and parsing helpers.
 */
public final class DateUtils {
    public static final DateUtils INSTANCE = new DateUtils();
    /**
     * All formatters below are built once and shared. Most are pinned to London, so printed times
     * never follow the device zone.
     */
    private static final DateTimeZone londonZone = DateTimeZone.forID("Europe/London");
    private static final DateTimeFormatter FORMATTER_DATETIME_PARSER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATETIME_UTC_PRINTER = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss")
            .withZone(DateTimeZone.UTC);
    /**
     * On parse, the offset in the text fixes the instant, and the result is then carried in UTC.
     * On print, the offset always comes out as +0000.
     */
    private static final DateTimeFormatter FORMATTER_DATETIME_PARSER_WITH_OFFSET = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ")
            .withZone(DateTimeZone.UTC);

    private static final DateTimeFormatter FORMATTER_TIME = DateTimeFormat.forPattern("HH:mm")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATETIME_NO_SECONDS = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATETIME_ACTIVITY_PRINTER = DateTimeFormat.forPattern("HH:mm dd/MM/yyyy")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATE_EXPIRY_PRINTER = DateTimeFormat.forPattern("dd/MM/yyyy")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATE_PRINTER = DateTimeFormat.forPattern("yyyy-MM-dd")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATE_PRINTER_MEDIUM = DateTimeFormat.forPattern("dd MMM yyyy")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DATETIME_EXPIRY_PRINTER = DateTimeFormat.forPattern("HH:mm dd/MM/yyyy")
            .withZone(londonZone);
    private static final DateTimeFormatter FOMATTER_DATE_ACTIVITY = DateTimeFormat.forPattern("dd/MM/yyyy")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_LONG_DATE = DateTimeFormat.forPattern("EEE dd MMM YYYY, hh:mm a")
            .withZone(londonZone);
    private static final DateTimeFormatter FORMATTER_DAY_AND_MONTH = DateTimeFormat.forPattern("EEE dd/MM")
            .withZone(londonZone);

    private DateUtils() {
    }

    /**
     * London wall-clock time with no zone attached.
     */
    private static LocalDateTime localNow() {
        LocalDateTime localDateTime = LocalDateTime.now(londonZone);
        return localDateTime;
    }

    private static String formatDateTimeUtc(DateTime dateTime) {
        String formattedDateTime = FORMATTER_DATETIME_UTC_PRINTER.print(dateTime);
        return formattedDateTime;
    }

    /**
     * The current datetime.
     **/
    public static DateTime now() {
        DateTime dateTime = DateTime.now(londonZone);
        return dateTime;
    }

    /**
     * Return the current datetime as an UTC string.
     */
    public static String utcNowString() {
        return formatDateTimeUtc(now());
    }

    /**
     * Return the current datetime as an local date time string.
     */
    public static String localNowString() {
        String formattedDateTime = FORMATTER_DATETIME_NO_SECONDS.print(localNow());
        return formattedDateTime;
    }

    /**
     * Returns the number of days/hours/minutes/seconds from now until the given `to` date.
     */
    public static Period periodFromNow(DateTime to) {
        DateTime now = now();
        // dayTime has no years, months or weeks, so days can exceed 30. The result is negative
        // when `to` is already past.
        return new Period(now, to, PeriodType.dayTime());
    }

    public static String formatTime(DateTime dateTime) {
        String formattedDateTime = FORMATTER_TIME.print(dateTime);
        return formattedDateTime;
    }

    public static String formatDate(DateTime dateTime) {
        String formattedDate = FORMATTER_DATE_PRINTER.print(dateTime);
        return formattedDate;
    }

    public static String formatMediumDate(DateTime dateTime) {
        String formattedDate = FORMATTER_DATE_PRINTER_MEDIUM.print(dateTime);
        // a missing date gives an empty string
        if (dateTime == null) {
            formattedDate = null;
        }
        return formattedDate == null ? "" : formattedDate;
    }

    /**
     * Returns true if this date will expire in the next month from today
     */
    public static boolean isExpiringSoon(DateTime dateTime) {
        // Dates already past also count as expiring soon.
        return isWithinOneMonth(now(), dateTime);
    }

    /**
     * Parses a date time string that carries a zone offset
     */
    public static DateTime parseUtc(String str) {
        // Text that does not match the pattern, for example text without an offset, throws
        // IllegalArgumentException.
        DateTime dateTime = FORMATTER_DATETIME_PARSER_WITH_OFFSET.parseDateTime(str);
        return dateTime;
    }

    public static String formatRelativeDay(Context context, DateTime dartDate) {
        String dateFormat = FORMATTER_DAY_AND_MONTH.print(dartDate);
        // The full calendar date is compared, year included.
        if (dartDate.toLocalDate().equals(localNow().toLocalDate())) {
            dateFormat = context.getString(R.string.date_format_today) + " - " + dateFormat;
        } else if (dartDate.toLocalDate().equals(localNow().toLocalDate().plusDays(1))) {
            dateFormat = context.getString(R.string.date_format_tomorrow) + " - " + dateFormat;
        }
        return dateFormat;
    }

    public static String formatLongDate(DateTime date) {
        String dateFormat = FORMATTER_LONG_DATE.print(date);
        // some locales print the half-day marker as a.m./p.m.
        return kotlin.text.StringsKt.replace(kotlin.text.StringsKt.replace(dateFormat, "a.m.", "am", false), "p.m.", "pm", false);
    }

    /**
     * Formats this date into a string in UTC
     */
    public static String formatUtc(DateTime date) {
        // Example: 12:00 London summer time prints as 2014-05-28T11:00:00+0000.
        String formattedDateTime = FORMATTER_DATETIME_PARSER_WITH_OFFSET.print(date);
        return formattedDateTime;
    }

    /**
     * Returns a string that describes the last refresh time in seconds, minutes, hours or days.
     * The date is nullable if we don't have one
     */
    public static String lastUpdatedText(DateTime lastRefresh, Resources res) {
        if (lastRefresh == null) {
            String string = res.getString(R.string.last_updated_unknown);
            return string;
        }
        // Uses the dayTime period type, so only days, hours, minutes and seconds are filled and
        // read below.
        Period period = new Period(lastRefresh, now(), PeriodType.dayTime());
        PeriodFormatter pf = null;

        // Only the largest non-zero field is shown, with the singular wording only for exactly 1.
        if (period.getDays() != 0) {
            pf = new PeriodFormatterBuilder().appendDays().appendSuffix(" " + res
                    .getString((period.getDays() == 1) ? R.string.last_updated_day : R.string.last_updated_days))
                    .toFormatter();
        } else if (period.getHours() != 0) {
            pf = new PeriodFormatterBuilder().appendHours().appendSuffix(" " + res
                    .getString((period.getHours() == 1) ? R.string.last_updated_hour : R.string.last_updated_hours))
                    .toFormatter();
        } else if (period.getMinutes() != 0) {
            pf = new PeriodFormatterBuilder().appendMinutes().appendSuffix(" " + res
                    .getString((period.getMinutes() == 1) ? R.string.last_updated_minute : R.string.last_updated_minutes))
                    .toFormatter();
        } else if (period.getSeconds() != 0) {
            pf = new PeriodFormatterBuilder().appendSeconds().appendSuffix(" " + res
                    .getString((period.getSeconds() == 1) ? R.string.last_updated_second : R.string.last_updated_seconds))
                    .toFormatter();
        }

        // A gap under one second leaves pf null, which gives the "just now" text.
        return (pf != null) ? res.getString(R.string.last_updated_prefix) + " " + pf.print(period)
                : res.getString(R.string.last_updated_just_now);
    }

    /**
     * Formates expiry dates in the format of 12:00 28/05/2014
     */
    public static String formatExpiry(DateTime expirationDateTime) {
        String formattedDateTime = FORMATTER_DATETIME_EXPIRY_PRINTER.print(expirationDateTime);
        return formattedDateTime;
    }

    /**
     * Inclusive bound: true when `from` is no later than a month on from `now`, past dates
     * included. From 31 Jan, plusMonths(1) gives the last day of February.
     */
    private static boolean isWithinOneMonth(DateTime now, DateTime from) {
        return !now.plusMonths(1).isBefore(from);
    }

    public static int minutesUntil(String departureTime) {
        // The current instant is taken in London. Partial minutes are
        // dropped, so 90 seconds gives 1. The result is negative once the departure has passed.
        Minutes minutes = Minutes.minutesBetween(now(), parseUtc(departureTime));
        return minutes.getMinutes();
    }

    public static String formatDepartureTime(Context context, DateTime dartDate) {
        String dateFormat;
        // Matches on the full calendar date, as formatRelativeDay does. The time is followed directly
        // by the resource text, with no separator added.
        if (dartDate.toLocalDate().equals(localNow().toLocalDate())) {
            dateFormat = FORMATTER_TIME.print(dartDate) + context.getString(R.string.date_format_today);
        } else if (dartDate.toLocalDate().equals(localNow().toLocalDate().plusDays(1))) {
            dateFormat = FORMATTER_TIME.print(dartDate) + context.getString(R.string.date_format_tomorrow);
        } else {
            dateFormat = FORMATTER_DATETIME_ACTIVITY_PRINTER.print(dartDate);
        }
        return dateFormat;
    }

    /**
     * Formats activity dates in the format of 28/05/2014 and expiry dates in the format of 12:00 28/05/2014
     */
    public static String formatActivityOrExpiry(DateTime expirationDateTime, boolean activity) {
        String formattedDateTime;
        if (activity) {
            formattedDateTime = FOMATTER_DATE_ACTIVITY.print(expirationDateTime);
        } else {
            formattedDateTime = FORMATTER_DATETIME_EXPIRY_PRINTER.print(expirationDateTime);
        }
        return formattedDateTime;
    }

    /**
     * Formats the expiryDate relative to the startDate. If the expiryDate is no more than one month after the
     * startDate it will format the date with a relative string, otherwise it will format the date
     */
    public static String formatExpiryRelative(DateTime startDate, DateTime expiryDate) {
        String formattedDateTime;
        // Inside the month the text comes from d.d.a; beyond it, the date prints as dd/MM/yyyy.
        if (isWithinOneMonth(startDate, expiryDate)) {
            formattedDateTime = d.d.a(startDate, expiryDate);
        } else {
            formattedDateTime = FORMATTER_DATE_EXPIRY_PRINTER.print(expiryDate);
        }
        return formattedDateTime;
    }

    /**
     * Formats the expiry relative to now
     *
     * @see #formatExpiryRelative
     */
    public static String formatExpiryFromNow(DateTime expirationDateTime) {
        return formatExpiryRelative(now(), expirationDateTime);
    }

    public static boolean isWithinHoursAgo(long date, int hours) {
        // `date` is epoch milliseconds. The comparison is strict, and future dates give true.
        return new DateTime(date).isAfter(now().minusHours(hours));
    }

    public static String withOrdinalSuffix(int day) {
        String str;
        // 11, 12 and 13 take "th": 21 gives 21st, 22 gives 22nd, 23 gives 23rd. Only those three
        // are excepted, so the input is meant as a day of month. A negative remainder falls to
        // "th".
        switch (day % 10) {
            case 1: {
                if (day != 11) {
                    str = "st";
                } else {
                    str = "th";
                }
                break;
            }
            case 2: {
                if (day != 12) {
                    str = "nd";
                } else {
                    str = "th";
                }
                break;
            }
            case 3: {
                if (day != 13) {
                    str = "rd";
                } else {
                    str = "th";
                }
                break;
            }
            default: {
                str = "th";
                break;
            }
        }
        return String.valueOf(day) + str;
    }
}
