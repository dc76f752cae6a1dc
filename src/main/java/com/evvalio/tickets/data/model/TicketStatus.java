package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

/**
 * The current status of the ticket.
 */
public enum TicketStatus {
    @SerializedName("active")
    ACTIVE,

    @SerializedName("inactive")
    INACTIVE,

    /**
     * A ticket that has expired.
     */
    @SerializedName("expired")
    EXPIRED,

    @SerializedName("blocked")
    BLOCKED,

    /**
     * UNKNOWN has no serialized name. safeValueOf returns it for any unmatched value.
     */
    UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches the constant name, falling back to UNKNOWN.
         */
        public final TicketStatus safeValueOf(String value) {
            for (TicketStatus status : TicketStatus.values()) {
                // Compares with the constant name, not the serialized name, so "ACTIVE" matches
                // but "active" does not. Null matches nothing.
                if (status.name().equals(value)) {
                    return status;
                }
            }

            return TicketStatus.UNKNOWN;
        }
    }
}
