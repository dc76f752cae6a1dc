/*
 * One item of a successful transaction: ticket id and ticket type id, status, share status,
 * purchase and expiry date strings, plus a type string and a card number. All object fields are
 * non-null on construction and stay so through their setters. toTicket turns the item into a
 * Ticket, adding the given TicketType and a UTC-formatted time string. The type and
 * swiftCardNumber fields are not carried over.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.util.DateUtils;

import kotlin.jvm.internal.Intrinsics;

import org.joda.time.DateTime;

public final class PostTransactionResult {

    private String type;
    private String swiftCardNumber;
    private String ticketId;
    private int ticketTypeId;
    private TicketStatus status;
    /**
     * Dates are kept as strings and passed to Ticket unchanged; no parsing happens here.
     */
    private String purchasedDate;
    private String expiresDate;
    private ShareStatus shareStatus;

    public final String getType() {
        return this.type;
    }

    public final void setType(String type) {
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.type = type;
    }

    public final String getSwiftCardNumber() {
        return this.swiftCardNumber;
    }

    public final void setSwiftCardNumber(String swiftCardNumber) {
        Intrinsics.checkParameterIsNotNull(swiftCardNumber, "<set-?>");
        this.swiftCardNumber = swiftCardNumber;
    }

    public final String getTicketId() {
        return this.ticketId;
    }

    public final void setTicketId(String ticketId) {
        Intrinsics.checkParameterIsNotNull(ticketId, "<set-?>");
        this.ticketId = ticketId;
    }

    public final int getTicketTypeId() {
        return this.ticketTypeId;
    }

    public final void setTicketTypeId(int ticketTypeId) {
        this.ticketTypeId = ticketTypeId;
    }

    public final TicketStatus getStatus() {
        return this.status;
    }

    public final void setStatus(TicketStatus status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }

    public final String getPurchasedDate() {
        return this.purchasedDate;
    }

    public final void setPurchasedDate(String purchasedDate) {
        Intrinsics.checkParameterIsNotNull(purchasedDate, "<set-?>");
        this.purchasedDate = purchasedDate;
    }

    public final String getExpiresDate() {
        return this.expiresDate;
    }

    public final void setExpiresDate(String expiresDate) {
        Intrinsics.checkParameterIsNotNull(expiresDate, "<set-?>");
        this.expiresDate = expiresDate;
    }

    public final ShareStatus getShareStatus() {
        return this.shareStatus;
    }

    public final void setShareStatus(ShareStatus shareStatus) {
        Intrinsics.checkParameterIsNotNull(shareStatus, "<set-?>");
        this.shareStatus = shareStatus;
    }

    public PostTransactionResult(
            String type,
            String swiftCardNumber,
            String ticketId, int ticketTypeId,
            TicketStatus status,
            String purchasedDate,
            String expiresDate,
            ShareStatus shareStatus
    ) {
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(swiftCardNumber, "swiftCardNumber");
        Intrinsics.checkParameterIsNotNull(ticketId, "ticketId");
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(purchasedDate, "purchasedDate");
        Intrinsics.checkParameterIsNotNull(expiresDate, "expiresDate");
        Intrinsics.checkParameterIsNotNull(shareStatus, "shareStatus");
        this.type = type;
        this.swiftCardNumber = swiftCardNumber;
        this.ticketId = ticketId;
        this.ticketTypeId = ticketTypeId;
        this.status = status;
        this.purchasedDate = purchasedDate;
        this.expiresDate = expiresDate;
        this.shareStatus = shareStatus;
    }

    /**
     * ticketType is required, while time may be null.
     */
    public final Ticket toTicket(TicketType ticketType, DateTime time) {
        Intrinsics.checkParameterIsNotNull(ticketType, "ticketType");
        // Copies fields into locals first, so the Ticket receives the references held at the
        // moment of this call. A later setter call on this object does not reach an already built
        // Ticket.
        String ticketId = this.ticketId;
        int ticketTypeId = this.ticketTypeId;
        TicketStatus status = this.status;
        String purchasedDate = this.purchasedDate;
        String expiresDate = this.expiresDate;
        String timeString;
        // The formatted time is used only when both time and the DateUtils result are non-null;
        // otherwise control falls through to the empty-string path below. Both returns build the
        // same Ticket apart from that time string.
        if (time != null) {
            String formatted = DateUtils.INSTANCE.formatUtc(time);
            if (formatted != null) {
                timeString = formatted;
                // shareStatus is read from the field at this point, so a setShareStatus made
                // before this call is reflected in the Ticket.
                return new Ticket(ticketId, ticketTypeId, ticketType, status, purchasedDate, expiresDate, timeString, this.shareStatus, -1L);
            }
        }

        // Reached for a null time or a null formatting result; the Ticket then gets "" instead of
        // a time.
        timeString = "";
        return new Ticket(ticketId, ticketTypeId, ticketType, status, purchasedDate, expiresDate, timeString, this.shareStatus, -1L);
    }
}
