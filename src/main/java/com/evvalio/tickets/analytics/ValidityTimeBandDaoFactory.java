package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;

/**
 * Supplies validityTimeBandDaoDelegate and, like every DAO factory, needs
 * DatabaseProvider.instance already set.
 */
final class ValidityTimeBandDaoFactory extends l.z.d.i_2<ValidityTimeBandDao> implements l.z.c.a<ValidityTimeBandDao> {
    public static final ValidityTimeBandDaoFactory instance = new ValidityTimeBandDaoFactory();

    ValidityTimeBandDaoFactory() {
        super(0);
    }

    @Override
    public final ValidityTimeBandDao b() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).validityTimeBandDao();
    }
}
