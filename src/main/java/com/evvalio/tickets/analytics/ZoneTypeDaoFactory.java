/*
 * Returns the ZoneTypeConfDao from DatabaseProvider's cached Room database. The database is built
 * if no earlier access has already done so.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao;

final class ZoneTypeDaoFactory extends kotlin.jvm.internal.Lambda<ZoneTypeConfDao> implements kotlin.jvm.functions.Function0<ZoneTypeConfDao> {
    public static final ZoneTypeDaoFactory instance = new ZoneTypeDaoFactory();

    ZoneTypeDaoFactory() {
        super(0);
    }

    @Override
    public final ZoneTypeConfDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).zoneTypeConfDao();
    }
}
