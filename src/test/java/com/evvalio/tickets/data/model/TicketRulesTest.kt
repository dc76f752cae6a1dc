/*
 * Checks how a ticket's status, activation time, expiry and sharing map to its state flags, its
 * next action and its click action. By default, tickets are built valid: bought yesterday,
 * expiring in two days, with a validity band covering all of today.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TicketRulesTest {

    private fun iso(t: DateTime) = t.toString("yyyy-MM-dd'T'HH:mm:ssZ")

    /** A time band covering the whole of today, so the ticket is valid right now. */
    private fun allDay(): ValidityTypeConf {
        val now = DateUtils.now()
        // Joda numbers Monday 1 to Sunday 7; Sunday becomes 0, while e.g. a Wednesday stays 3.
        val day = if (now.dayOfWeek == 7) 0 else now.dayOfWeek
        // The band runs from yesterday to tomorrow and from 0 to 86 399 (24 × 3600 − 1), the last
        // second of a day, so the ticket is valid at any time the test runs.
        val band = ValidityTimeBand(1, 1, iso(now.minusDays(1)), iso(now.plusDays(1)), day, 0, 86_399, 7)
        return ValidityTypeConf(7, "Anytime", "", listOf(band), ConfigType.VALIDITY)
    }

    private fun ticket(
        status: TicketStatus,
        expires: DateTime = DateUtils.now().plusDays(2),
        activated: DateTime? = null,
        share: ShareStatus = ShareStatus.NOT_SHARED,
        validity: ValidityTypeConf? = allDay(),
    ): Ticket {
        val type = TicketType.Builder().ticketTypeId(3).ticketName("Day").also { if (validity != null) it.validity(validity) }.build()
        // When no validity is wanted, the field is cleared with copy, whatever the builder left in
        // it.
        val withValidity = if (validity == null) type.copy(validity = null) else type
        return Ticket("t1", 3, withValidity, status, iso(DateUtils.now().minusDays(1)), iso(expires),
            activated?.let(::iso), share, null)
    }

    @Test
    fun statesFollowStatusExpiryAndSharing() {
        val inactive = ticket(TicketStatus.INACTIVE)
        assertTrue(inactive.isActivatable)
        assertEquals(TicketNextAction.ACTIVATE, inactive.nextAction)

        val active = ticket(TicketStatus.ACTIVE, activated = DateUtils.now().minusHours(1))
        assertTrue(active.isActive)
        assertFalse(active.isInactive)
        assertEquals(TicketNextAction.SHOW_BOARDING_PASS, active.nextAction)

        // A future activation date is inactive but not activatable.
        val later = ticket(TicketStatus.INACTIVE, activated = DateUtils.now().plusHours(3))
        assertTrue(later.isInactive)
        assertFalse(later.isActivatable)

        val expired = ticket(TicketStatus.ACTIVE, expires = DateUtils.now().minusMinutes(1))
        // An expiry a minute ago archives the ticket even though its status is still ACTIVE.
        assertTrue(expired.isArchived)
        assertEquals(TicketNextAction.BUY_AGAIN, expired.nextAction)

        val shared = ticket(TicketStatus.ACTIVE, share = ShareStatus.SHARED_NOT_CLAIMED)
        assertFalse(shared.isActive)
        assertTrue(shared.isArchived)

        val blocked = ticket(TicketStatus.BLOCKED)
        assertFalse(blocked.isActive)
        assertTrue(blocked.isActiveOrBlocked)
    }

    @Test
    fun clickActionPrecedence() {
        // Status EXPIRED gives BUY_AGAIN even though this ticket's expiry is two days away.
        assertEquals(TicketClick.BUY_AGAIN, TicketClick.toAction(ticket(TicketStatus.EXPIRED)))
        assertEquals(TicketClick.ACTIVATE_TICKET, TicketClick.toAction(ticket(TicketStatus.INACTIVE)))
        assertEquals(TicketClick.SHOW_BOARDING_PASS, TicketClick.toAction(ticket(TicketStatus.ACTIVE)))
        val noBand = ValidityTypeConf(7, "Evening", "", emptyList(), ConfigType.VALIDITY)
        // An active ticket whose validity has no bands fails on its time period.
        assertEquals(TicketClick.ERROR_INVALID_TIME_PERIOD, TicketClick.toAction(ticket(TicketStatus.ACTIVE, validity = noBand)))
        // With no validity at all, the check reports a data integrity error instead.
        assertEquals(TicketClick.ERROR_INVALID_DATA_INTEGRITY, TicketClick.toAction(ticket(TicketStatus.ACTIVE, validity = null)))
    }
}
