package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao;

/**
 * Supplies validityTypeConfDaoDelegate, which getValidityTypeConfDao reads through properties slot
 * 3.
 */
final class ValidityTypeDaoFactory extends l.z.d.i_2<ValidityTypeConfDao> implements l.z.c.a<ValidityTypeConfDao> {
    public static final ValidityTypeDaoFactory instance = new ValidityTypeDaoFactory();

    ValidityTypeDaoFactory() {
        super(0);
    }

    @Override
    public final ValidityTypeConfDao b() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).validityTypeConfDao();
    }
}
