/*
 * Maps a ticket's state to the single action taken when it is tapped: one of three errors, buying
 * it again, activating it, or showing its boarding pass. The companion holds the logic, and the
 * static toAction only delegates to it.
 */
package com.evvalio.tickets.data.model;

public enum TicketClick {
    ERROR_INVALID_DATA_INTEGRITY,
    ERROR_HAS_EXPIRED,
    ERROR_INVALID_TIME_PERIOD,
    SHOW_BOARDING_PASS,
    BUY_AGAIN,
    ACTIVATE_TICKET;

    public static final Companion Companion = new Companion();

    public static final TicketClick toAction(Ticket ticket) {
        return Companion.toAction(ticket);
    }

    public static final class Companion {
        private Companion() {
        }

        public final TicketClick toAction(Ticket ticket) {
            // A missing ticket type is treated the same as a missing validity.
            TicketType ticketType = ticket.getTicketType();
            ValidityTypeConf validity = ticketType != null ? ticketType.getValidity() : null;
            // A ticket without validity configuration is reported as invalid data
            if (validity == null) {
                return ERROR_INVALID_DATA_INTEGRITY;
            }

            // Checks run in a fixed order and the first match wins, so a ticket that is both
            // archived and inactive gives BUY_AGAIN. The time-band check through isValidNow is
            // reached only after the invalid, archived, inactive and expiry checks have all
            // failed.
            if (ticket.isInValid()) {
                return ERROR_INVALID_DATA_INTEGRITY;
            } else if (ticket.isArchived()) {
                return BUY_AGAIN;
            } else if (ticket.isInactive()) {
                return ACTIVATE_TICKET;
            } else if (ticket.getExpiresDatetime().isBeforeNow()) {
                return ERROR_HAS_EXPIRED;
            } else if (!validity.isValidNow()) {
                return ERROR_INVALID_TIME_PERIOD;
            } else {
                return SHOW_BOARDING_PASS;
            }
        }
    }
}
