/*
 * Returns the TicketDao from the Room database that DatabaseProvider caches. If no earlier DAO
 * request or call has built the database, this call builds it.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.TicketDao;

final class TicketDaoFactory extends kotlin.jvm.internal.Lambda<TicketDao> implements kotlin.jvm.functions.Function0<TicketDao> {
    public static final TicketDaoFactory instance = new TicketDaoFactory();

    TicketDaoFactory() {
        super(0);
    }

    @Override
    public final TicketDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).ticketDao();
    }
}
