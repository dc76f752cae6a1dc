/*
 * Stores one purchased ticket as a flat Room row in the ticket table, with its ticket type's
 * fields copied inline beside the ticket's own state. toTicket rebuilds the domain Ticket and its
 * nested TicketType from that row. The userId column is kept in the row but is not carried into
 * the rebuilt Ticket.
 */
package com.evvalio.tickets.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "ticket")
data class CachedTicket(
    @PrimaryKey
    val id: String = INVALID_PRIMARY_KEY,
    val ticketTypeId: Int,
    val ticketName: String,
    val passengerTypeId: Int,
    val zoneId: Int,
    val validityId: Int,
    val daysDuration: Int,
    val shortDescription: String,
    val description: String,
    val price: Float,
    val modeId: Int,
    val paymentTypeId: Int,
    val paymentType: PaymentType,
    val journeyTypeId: Int,
    val journeyType: JourneyType,
    val termsAndConditionsList: String,
    val isAvailableAsMTicket: Boolean,
    val isAvailableAsSwiftTicket: Boolean,
    val status: TicketStatus,
    val purchaseDate: String,
    val expiresDate: String,
    val activatedDate: String?,
    val shareState: ShareStatus,
    val lastUpdated: Long?,
    val userId: String,
) {
    companion object {
        /**
         * Used as the default id, so every row built without an explicit id shares this one
         * primary key.
         */
        private const val INVALID_PRIMARY_KEY = "Not a valid primary key"
    }

    /**
     * The TicketType arguments are positional, so their order must track TicketType's constructor
     * exactly. Row names also change here: id becomes ticketId and shareState becomes shareStatus.
     */
    fun toTicket(): Ticket = Ticket(
        ticketId = id,
        ticketTypeId = ticketTypeId,
        // Fields that are not cached are passed as null
        ticketType = TicketType(
            ticketTypeId,
            ticketName,
            passengerTypeId,
            null,
            zoneId,
            null,
            validityId,
            null,
            daysDuration,
            shortDescription,
            description,
            price,
            modeId,
            null,
            paymentTypeId,
            paymentType,
            journeyTypeId,
            journeyType,
            termsAndConditionsList,
            isAvailableAsMTicket,
            isAvailableAsSwiftTicket,
            null,
            null,
            null,
        ),
        status = status,
        purchaseDate = purchaseDate,
        expiresDate = expiresDate,
        activatedDate = activatedDate,
        shareStatus = shareState,
        lastUpdated = lastUpdated
    )
}
