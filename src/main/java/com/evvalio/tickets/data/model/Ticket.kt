/*
 * Models a purchased ticket and derives its lifecycle state from its status, its share status and
 * UTC dates that are parsed from strings on each access. The flags build on one another:
 * isActivatable narrows isInactive, nextAction picks the first matching state, and the conversion
 * helpers return new instances or a flattened CachedTicket.
 */
package com.evvalio.tickets.data.model

import com.evvalio.tickets.util.DateUtils
import java.io.Serializable
import org.joda.time.DateTime

data class Ticket(
    val ticketId: String,
    val ticketTypeId: Int,
    val ticketType: TicketType?,
    val status: TicketStatus,
    val purchaseDate: String,
    val expiresDate: String,
    val activatedDate: String?,
    var shareStatus: ShareStatus? = ShareStatus.UNKNOWN,
    var lastUpdated: Long?,
) : Serializable {

    /**
     * The first true check wins, so a ticket that matches several states gets the earlier action.
     */
    val nextAction: TicketNextAction
        get() = when {
            isActivatable -> TicketNextAction.ACTIVATE
            isArchived -> TicketNextAction.BUY_AGAIN
            isActive -> TicketNextAction.SHOW_BOARDING_PASS
            else -> TicketNextAction.NO_NEXT_ACTION
        }

    /**
     * Requires a ticket not yet in use: either its status is INACTIVE or its activation date is
     * still in the future; a missing activation date counts as false.
     */
    val isInactive: Boolean
        get() = !isActive
                && shareStatus?.isNotShared == true
                && getExpiresDatetime().isAfterNow
                && !isBlocked()
                && (status == TicketStatus.INACTIVE || getActivatedDatetime()?.isAfterNow ?: false)

    val isActivatable: Boolean
        get() = isInactive && activatedDate.isNullOrBlank()

    /**
     * A past activation date makes a ticket active even when its status is not ACTIVE; a null
     * shareStatus makes both this and isInactive false.
     */
    val isActive: Boolean
        get() = shareStatus?.isNotShared == true
                && getExpiresDatetime().isAfterNow
                && !isBlocked()
                && (status == TicketStatus.ACTIVE || getActivatedDatetime()?.isBeforeNow ?: false)

    val isActiveOrBlocked: Boolean
        get() = isActive || isBlocked()

    /**
     * Any one condition is enough, and a null shareStatus falls back to not shared.
     */
    val isArchived: Boolean
        get() = shareStatus?.isShared ?: false
                || status == TicketStatus.EXPIRED
                || getExpiresDatetime().isBeforeNow

    /**
     * Checks for emptiness before parsing, so null or empty gives null; a blank string still
     * reaches the parser.
     */
    fun getActivatedDatetime(): DateTime? =
        if (!activatedDate.isNullOrEmpty()) {
            DateUtils.parseUtc(activatedDate)
        } else {
            null
        }

    fun getPurchaseDatetime(): DateTime = DateUtils.parseUtc(purchaseDate)

    fun getExpiresDatetime(): DateTime = DateUtils.parseUtc(expiresDate)

    val isInValid: Boolean
        get() = ticketType?.validity == null

    fun isTicketBlocked(): Boolean = status == TicketStatus.BLOCKED
    fun isBlocked(): Boolean = status == TicketStatus.BLOCKED

    /**
     * Only an active ticket with a recorded update time can be unsynced, and it counts as synced
     * when it was updated within the last 24 hours.
     */
    val isTicketSynced: Boolean
        get() {
            return if (isActive) {
                val ticketLastUpdatedDate = this.lastUpdated
                if (ticketLastUpdatedDate != null) {
                    DateUtils.isWithinHoursAgo(ticketLastUpdatedDate, 24)
                } else {
                    true
                }
            } else {
                true
            }
        }

    /**
     * Builds a new instance field by field, with the same result as setTicketType.
     */
    fun updateTicketType(ticketType: TicketType): Ticket =
        Ticket(
            this.ticketId,
            this.ticketTypeId,
            ticketType,
            this.status,
            this.purchaseDate,
            this.expiresDate,
            this.activatedDate,
            this.shareStatus,
            this.lastUpdated,
        )

    fun setTicketType(ticketTypeIn: TicketType): Ticket =
        // Using copy() to only change the 'ticketType'
        this.copy(
            ticketType = ticketTypeIn,
        )

    /**
     * Absent ticket type fields fall back to empty text, zero, false or UNKNOWN, and a null
     * lastUpdated becomes 0.
     */
    fun toCachedTicket(userId: String): CachedTicket =
        CachedTicket(
            this.ticketId,
            this.ticketTypeId,
            this.ticketType?.ticketName ?: "",
            this.ticketType?.passengerTypeId ?: 0,
            this.ticketType?.zoneId ?: 0,
            this.ticketType?.validityId ?: 0,
            this.ticketType?.daysDuration ?: 0,
            this.ticketType?.shortDescription ?: "",
            this.ticketType?.description ?: "",
            this.ticketType?.price ?: 0f,
            this.ticketType?.modeId ?: 0,
            this.ticketType?.paymentTypeId ?: 0,
            this.ticketType?.paymentType ?: PaymentType.UNKNOWN,
            this.ticketType?.journeyTypeId ?: 0,
            this.ticketType?.journeyType ?: JourneyType.UNKNOWN,
            this.ticketType?.termsAndConditionsLink ?: "",
            this.ticketType?.isAvailableAsMTicket ?: false,
            this.ticketType?.isAvailableAsSwiftTicket ?: false,
            this.status,
            this.purchaseDate,
            this.expiresDate,
            this.activatedDate,
            this.shareStatus ?: ShareStatus.UNKNOWN,
            this.lastUpdated ?: 0L,
            userId
        )
}
