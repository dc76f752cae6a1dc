/*
 * Fetches the BasicTypeConfDao from the Room database that DatabaseProvider holds. The first such
 * call forces that database to be built if no earlier access has done so.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.BasicTypeConfDao;

final class BasicTypeDaoFactory extends kotlin.jvm.internal.Lambda<BasicTypeConfDao> implements kotlin.jvm.functions.Function0<BasicTypeConfDao> {
    public static final BasicTypeDaoFactory instance = new BasicTypeDaoFactory();

    BasicTypeDaoFactory() {
        super(0);
    }

    @Override
    public final BasicTypeConfDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).basicTypeConfDao();
    }
}
