/*
 * Orders tickets by expiry datetime, earliest first, by comparing the two datetimes directly. The
 * wallet adapter uses its single shared instance for sorting.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import com.evvalio.tickets.data.model.Ticket;

import java.util.Comparator;

final class TicketExpiryComparator implements Comparator<Ticket> {
    public static final TicketExpiryComparator INSTANCE;

    @Override
    public final int compare(Ticket ticket1, Ticket ticket2) {
        return ticket1.getExpiresDatetime().compareTo(ticket2.getExpiresDatetime());
    }

    static {
        TicketExpiryComparator comparator = new TicketExpiryComparator();
        INSTANCE = comparator;
    }
}
