package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.TicketDao;

/**
 * Supplies ticketDaoDelegate from the database returned by DatabaseProvider.databaseOf.
 */
final class TicketDaoFactory extends l.z.d.i_2<TicketDao> implements l.z.c.a<TicketDao> {
    public static final TicketDaoFactory instance = new TicketDaoFactory();

    TicketDaoFactory() {
        super(0);
    }

    @Override
    public final TicketDao b() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).ticketDao();
    }
}
