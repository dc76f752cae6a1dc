/*
 * Returns the ValidityTimeBandDao from DatabaseProvider's lazily built Room database. The first
 * call from any DAO factory builds that database before the DAO is returned.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao;

final class ValidityTimeBandDaoFactory extends kotlin.jvm.internal.Lambda<ValidityTimeBandDao> implements kotlin.jvm.functions.Function0<ValidityTimeBandDao> {
    public static final ValidityTimeBandDaoFactory instance = new ValidityTimeBandDaoFactory();

    ValidityTimeBandDaoFactory() {
        super(0);
    }

    @Override
    public final ValidityTimeBandDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).validityTimeBandDao();
    }
}
