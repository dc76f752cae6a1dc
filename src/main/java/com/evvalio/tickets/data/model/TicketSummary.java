/*
 * Immutable, serializable snapshot of a ticket's id, type id, status and three timestamps, kept as
 * raw strings. The Datetime getters parse those strings through DateUtils.parseUtc on every call.
 * isActive, isInactive and isArchived combine the status with the parsed expiry and compare it
 * against the current time. Instances come from the public constructor or from the nested Builder,
 * whose build passes its current values on to that constructor.
 */
package com.evvalio.tickets.data.model;

import java.io.Serializable;

import com.evvalio.tickets.util.DateUtils;

import kotlin.text.StringsKt;

import org.joda.time.DateTime;

/**
 * Class representing basic information about a ticket.
 */
public final class TicketSummary implements Serializable {
    private final String ticketId;

    private final int ticketTypeId;

    private final TicketStatus status;

    /**
     * Raw expiry text, parsed anew by getExpiresDatetime and by each of the three state checks.
     */
    private final String expiresDate;

    private final String purchasedDate;

    /**
     * Raw activation text; only getActivatedDatetime trims it before parsing.
     */
    private final String activatedDate;

    /**
     * Return the id of the ticket.
     *
     * @return a ticket id
     */
    public final String getTicketId() {
        return this.ticketId;
    }

    /**
     * Return the type id of the ticket.
     *
     * @return an int representing the main ticket type.
     */
    public final int getTicketTypeId() {
        return this.ticketTypeId;
    }

    /**
     * Return the status of the ticket.
     *
     * @return the status of the ticket.
     */
    public final TicketStatus getStatus() {
        return this.status;
    }

    /**
     * Returns the date and time on which the ticket expires in string form.
     *
     * @return date and time represented as string
     */
    public final String getExpiresDate() {
        return this.expiresDate;
    }

    /**
     * Returns the date and time on which the ticket expires.
     *
     * @return date and time
     */
    public final DateTime getExpiresDatetime() {
        return DateUtils.INSTANCE.parseUtc(this.expiresDate);
    }

    public final String getPurchasedDate() {
        return this.purchasedDate;
    }

    public final DateTime getPurchasedDatetime() {
        return DateUtils.INSTANCE.parseUtc(this.purchasedDate);
    }

    public final String getActivatedDate() {
        return this.activatedDate;
    }

    public final DateTime getActivatedDatetime() {
        String dateString = this.activatedDate;
        // Drop everything from the first '.' on before parsing
        dateString = StringsKt.substringBefore(dateString, ".", dateString);
        return DateUtils.INSTANCE.parseUtc(dateString);
    }

    public final boolean isActive() {
        // Both conditions must hold, so an ACTIVE ticket whose expiry has passed is not active;
        // isArchived returns true for it instead.
        return getStatus() == TicketStatus.ACTIVE && getExpiresDatetime().isAfterNow();
    }

    public final boolean isInactive() {
        return getStatus() == TicketStatus.INACTIVE && getExpiresDatetime().isAfterNow();
    }

    public final boolean isArchived() {
        // Either condition is enough, so an EXPIRED status archives a ticket even when its expiry
        // lies in the future. A ticket expiring at exactly the checked instant is neither archived
        // nor active, because isBeforeNow and isAfterNow are both false then.
        return getStatus() == TicketStatus.EXPIRED || getExpiresDatetime().isBeforeNow();
    }

    /**
     * Stores the values as given; no field is checked for null or format.
     */
    public TicketSummary(String ticketId, int ticketTypeId, TicketStatus status, String expiresDate, String purchasedDate, String activatedDate) {
        this.ticketId = ticketId;
        this.ticketTypeId = ticketTypeId;
        this.status = status;
        this.expiresDate = expiresDate;
        this.purchasedDate = purchasedDate;
        this.activatedDate = activatedDate;
    }

    /**
     * Copies the builder's current values, so changing the builder afterwards does not alter the
     * built summary.
     */
    private TicketSummary(Builder builder){
        this(builder.getTicketId(), builder.getTicketTypeId(), builder.getStatus(), builder.getExpiresDate(), builder.getPurchasedDate(), builder.getActivatedDate());
    }

    /**
     * Offers void setters and chainable methods that write the same fields, and the two can be
     * mixed. build can be called repeatedly, and each call makes an independent summary from the
     * values at that moment.
     */
    public static final class Builder {
        private String ticketId;

        private int ticketTypeId;

        private TicketStatus status;

        private String expiresDate;

        private String purchasedDate;

        private String activatedDate;

        public final String getTicketId() {
            return this.ticketId;
        }

        public final void setTicketId(String ticketId) {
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
            this.status = status;
        }

        public final String getExpiresDate() {
            return this.expiresDate;
        }

        public final void setExpiresDate(String expiresDate) {
            this.expiresDate = expiresDate;
        }

        public final String getPurchasedDate() {
            return this.purchasedDate;
        }

        public final void setPurchasedDate(String purchasedDate) {
            this.purchasedDate = purchasedDate;
        }

        public final String getActivatedDate() {
            return this.activatedDate;
        }

        public final void setActivatedDate(String activatedDate) {
            this.activatedDate = activatedDate;
        }

        /**
         * The defaults are empty strings, type id -1 and UNKNOWN status. A summary built without
         * setting them carries these values, and its date getters hand the empty strings to
         * parseUtc.
         */
        public Builder() {
            this.ticketId = "";
            this.ticketTypeId = -1;
            this.status = TicketStatus.UNKNOWN;
            this.expiresDate = "";
            this.purchasedDate = "";
            this.activatedDate = "";
        }

        public final Builder ticketId(String ticketId) {
            this.ticketId = ticketId;
            return this;
        }

        public final Builder ticketTypeId(int ticketTypeId) {
            this.ticketTypeId = ticketTypeId;
            return this;
        }

        public final Builder status(TicketStatus status) {
            this.status = status;
            return this;
        }

        public final Builder expiresDate(String expiresDate) {
            this.expiresDate = expiresDate;
            return this;
        }

        public final Builder purchasedDate(String purchasedDate) {
            this.purchasedDate = purchasedDate;
            return this;
        }

        public final Builder activatedDate(String activatedDate) {
            this.activatedDate = activatedDate;
            return this;
        }

        public final TicketSummary build() {
            return new TicketSummary(this);
        }
    }
}
