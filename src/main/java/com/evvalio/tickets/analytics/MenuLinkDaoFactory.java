/*
 * Returns the MenuLinkDao of DatabaseProvider's lazily built Room database. If this is the
 * database's first use, the database is built before the DAO is returned.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.database.cache.MenuLinkDao;

final class MenuLinkDaoFactory extends kotlin.jvm.internal.Lambda<MenuLinkDao> implements kotlin.jvm.functions.Function0<MenuLinkDao> {
    public static final MenuLinkDaoFactory instance = new MenuLinkDaoFactory();

    MenuLinkDaoFactory() {
        super(0);
    }

    @Override
    public final MenuLinkDao invoke() {
        return DatabaseProvider.instance.databaseOf(DatabaseProvider.instance).menuLinkDao();
    }
}
