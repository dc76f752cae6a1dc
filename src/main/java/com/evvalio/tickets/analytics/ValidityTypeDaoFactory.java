/*
 * Returns the ValidityTypeConfDao from the Room database cached by DatabaseProvider. The database
 * is built if this is the first DAO requested.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;

final class ValidityTypeDaoFactory extends kotlin.jvm.internal.Lambda<ValidityTypeConfDao> implements kotlin.jvm.functions.Function0<ValidityTypeConfDao> {
    public static final ValidityTypeDaoFactory instance = new ValidityTypeDaoFactory();

    ValidityTypeDaoFactory() {
        super(0);
    }

    @Override
    public final ValidityTypeConfDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).validityTypeConfDao();
    }
}
