/*
 * Pins down formatting and validation rules used across the app: ordinal suffixes, relative expiry
 * text, the last-updated wording, parsing of offset timestamps, currency output and card number
 * length. Each test calls the helper directly with fixed inputs, and lastUpdatedText reads its
 * strings from the application's resources.
 */
package com.evvalio.tickets.util

import com.evvalio.tickets.repository.Validator
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FormattingRulesTest {

    /**
     * Resources of the application, which lastUpdatedText reads its strings from.
     */
    private val res = RuntimeEnvironment.getApplication().resources

    @Test
    fun ordinalSuffixes() {
        // 11, 12 and 13 take "th" even though they end in 1, 2 and 3.
        assertEquals(listOf("1st", "2nd", "3rd", "4th", "11th", "12th", "13th", "21st", "22nd", "23rd", "31st"),
            listOf(1, 2, 3, 4, 11, 12, 13, 21, 22, 23, 31).map(DateUtils::withOrdinalSuffix))
    }

    @Test
    fun expiryIsRelativeWithinAMonthThenADate() {
        // Built in the zone DateUtils.now() uses, so adding days and months lines up with its own
        // arithmetic.
        val start = DateTime(2026, 3, 1, 12, 0, DateUtils.now().zone)
        assertEquals("in 3 days", DateUtils.formatExpiryRelative(start, start.plusDays(3)))
        // A full month ahead is still relative, given in weeks.
        assertEquals("in 4 weeks", DateUtils.formatExpiryRelative(start, start.plusMonths(1)))
        // One day past a month switches to a dd/MM/yyyy date.
        assertEquals("02/04/2026", DateUtils.formatExpiryRelative(start, start.plusMonths(1).plusDays(1)))
    }

    @Test
    fun lastUpdatedText() {
        assertEquals("Last updated: unknown", DateUtils.lastUpdatedText(null, res))
        // The extra five seconds keep the age past two full hours.
        assertEquals("Last updated 2 hours ago", DateUtils.lastUpdatedText(DateTime.now().minusHours(2).minusSeconds(5), res))
        // 61 seconds gives the singular "1 minute".
        assertEquals("Last updated 1 minute ago", DateUtils.lastUpdatedText(DateTime.now().minusSeconds(61), res))
        // A time half a second in the future still reads "just now".
        assertEquals("Last updated just now", DateUtils.lastUpdatedText(DateTime.now().plusMillis(500), res))
    }

    @Test
    fun parsesOffsetTimes() {
        // 10:00 at +01:00 is 09:00 UTC, so both give the same instant.
        assertEquals(DateTime.parse("2026-06-01T09:00:00Z").millis, DateUtils.parseUtc("2026-06-01T10:00:00+0100").millis)
    }

    @Test
    fun poundsWithTwoDecimals() {
        // Double and Float inputs both come out with a pound sign and two decimals.
        assertEquals("£12.50", CurrencyFormatter.INSTANCE.formatCurrency(12.5))
        assertEquals("£0.99", CurrencyFormatter.INSTANCE.formatCurrency(0.99f))
    }

    @Test
    fun cardNumberLength() {
        // With the flag true, 18 digits split by dashes pass and 17 fail.
        assertFalse(Validator.INSTANCE.isInvalidCardNumber("633597-0123-4567-8901", true))
        assertTrue(Validator.INSTANCE.isInvalidCardNumber("633597-0123-4567-890", true))
        // With the flag false, 18 bare digits pass, and null fails.
        assertFalse(Validator.INSTANCE.isInvalidCardNumber("633597012345678901", false))
        assertTrue(Validator.INSTANCE.isInvalidCardNumber(null, false))
    }
}
