/*
 * Acts as a process-wide locator that builds eight repository objects and one Gson on demand, then
 * reuses them. The static block records nine property references, creates INSTANCE, and wraps each
 * nested factory singleton in a Kotlin Lazy. Nothing is constructed until a getter calls getValue.
 * Each getter casts its Lazy result to one type, which holds because every field is paired with
 * exactly one factory returning that type. Several repositories are built through Kotlin's
 * default-argument constructor form, so their declared defaults decide those arguments.
 */
package com.evvalio.tickets.analytics;

import com.google.gson.Gson;
import com.evvalio.tickets.account.AccountRepositoryImpl;
import com.evvalio.tickets.account.FavouriteStopRepository;
import com.evvalio.tickets.account.PaymentRepository;
import com.evvalio.tickets.account.RouteRepositoryImpl;
import com.evvalio.tickets.account.SearchRepository;
import com.evvalio.tickets.account.SwiftCardRepository;
import com.evvalio.tickets.account.TicketRepositoryImpl;
import com.evvalio.tickets.account.VoucherRepository;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ManagerServices {
    /**
     * Holds the RouteRepositoryImpl returned by getRouteManager. Like the eight holders that
     * follow, it stays empty until its getter first runs.
     */
    private static final Lazy routeManager;
    private static final Lazy accountManager;
    private static final Lazy favouriteManager;
    private static final Lazy ticketsManager;
    private static final Lazy swiftManager;
    private static final Lazy searchManager;
    private static final Lazy paymentManager;
    private static final Lazy voucherManager;
    /**
     * No factory in this class reads the Gson holder, so the Gson object is built only when
     * getGson is called.
     */
    private static final Lazy gson;
    public static final ManagerServices INSTANCE;
    static final KProperty[] $$delegatedProperties;

    static {
        // The size of 9 matches the nine Lazy fields. Indexes 0 to 8 follow routeManager,
        // accountManager, favouriteManager, ticketsManager, swiftManager, searchManager,
        // paymentManager, voucherManager and gson, in that order.
        KProperty[] properties = new KProperty[9];
        PropertyReference1Impl routeManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "routeManager",
                "getRouteManager()Lcom/evvalio/tickets/data/manager/RouteManagerImpl;");
        // The value returned by property1 is discarded; the same reference object is what gets
        // stored in the array.
        Reflection.property1(routeManagerProperty);
        properties[0] = routeManagerProperty;
        PropertyReference1Impl accountManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "accountManager",
                "getAccountManager()Lcom/evvalio/tickets/data/manager/AccountManagerImpl;");
        Reflection.property1(accountManagerProperty);
        properties[1] = accountManagerProperty;
        PropertyReference1Impl favouriteManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "favouriteManager",
                "getFavouriteManager()Lcom/evvalio/tickets/data/manager/FavouriteManagerImpl;");
        Reflection.property1(favouriteManagerProperty);
        properties[2] = favouriteManagerProperty;
        PropertyReference1Impl ticketsManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "ticketsManager",
                "getTicketsManager()Lcom/evvalio/tickets/data/manager/TicketsManagerImpl;");
        Reflection.property1(ticketsManagerProperty);
        properties[3] = ticketsManagerProperty;
        PropertyReference1Impl swiftManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "swiftManager",
                "getSwiftManager()Lcom/evvalio/tickets/data/manager/SwiftManagerImpl;");
        Reflection.property1(swiftManagerProperty);
        properties[4] = swiftManagerProperty;
        PropertyReference1Impl searchManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "searchManager",
                "getSearchManager()Lcom/evvalio/tickets/data/manager/SearchManagerImpl;");
        Reflection.property1(searchManagerProperty);
        properties[5] = searchManagerProperty;
        PropertyReference1Impl paymentManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "paymentManager",
                "getPaymentManager()Lcom/evvalio/tickets/data/manager/PaymentManagerImpl;");
        Reflection.property1(paymentManagerProperty);
        properties[6] = paymentManagerProperty;
        PropertyReference1Impl voucherManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "voucherManager",
                "getVoucherManager()Lcom/evvalio/tickets/data/manager/VoucherManagerImpl;");
        Reflection.property1(voucherManagerProperty);
        properties[7] = voucherManagerProperty;
        PropertyReference1Impl gsonProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ManagerServices.class), "gson",
                "getGson()Lcom/google/gson/Gson;");
        Reflection.property1(gsonProperty);
        properties[8] = gsonProperty;
        $$delegatedProperties = properties;
        // INSTANCE exists before any Lazy holder is assigned. Because factories run only on a
        // getter call, no repository is built while the class loads.
        INSTANCE = new ManagerServices();
        routeManager = LazyKt.lazy(RouteManagerFactory.INSTANCE);
        accountManager = LazyKt.lazy(AccountManagerFactory.INSTANCE);
        favouriteManager = LazyKt.lazy(FavouriteManagerFactory.INSTANCE);
        ticketsManager = LazyKt.lazy(TicketsManagerFactory.INSTANCE);
        swiftManager = LazyKt.lazy(SwiftManagerFactory.INSTANCE);
        searchManager = LazyKt.lazy(SearchManagerFactory.INSTANCE);
        paymentManager = LazyKt.lazy(PaymentManagerFactory.INSTANCE);
        voucherManager = LazyKt.lazy(VoucherManagerFactory.INSTANCE);
        // Each factory is a shared singleton, so at this point every Lazy only stores a reference
        // to it.
        gson = LazyKt.lazy(GsonFactory.INSTANCE);
    }

    private ManagerServices() {
        super();
    }

    public final AccountRepositoryImpl getAccountManager() {
        // Kotlin's default lazy synchronizes the first call, so concurrent callers receive a
        // single AccountRepositoryImpl. If the factory throws, the holder stays empty and the next
        // call tries again.
        return (AccountRepositoryImpl)ManagerServices.accountManager.getValue();
    }

    public final FavouriteStopRepository getFavouriteManager() {
        return (FavouriteStopRepository)ManagerServices.favouriteManager.getValue();
    }

    public final Gson getGson() {
        // After the first call, every call returns this same Gson object.
        return (Gson)ManagerServices.gson.getValue();
    }

    public final PaymentRepository getPaymentManager() {
        return (PaymentRepository)ManagerServices.paymentManager.getValue();
    }

    public final RouteRepositoryImpl getRouteManager() {
        // The cast holds because routeManager is assigned once, from RouteManagerFactory. The
        // other getters rely on the same pairing.
        return (RouteRepositoryImpl)ManagerServices.routeManager.getValue();
    }

    public final SearchRepository getSearchManager() {
        return (SearchRepository)ManagerServices.searchManager.getValue();
    }

    public final SwiftCardRepository getSwiftManager() {
        return (SwiftCardRepository)ManagerServices.swiftManager.getValue();
    }

    public final TicketRepositoryImpl getTicketsManager() {
        return (TicketRepositoryImpl)ManagerServices.ticketsManager.getValue();
    }

    public final VoucherRepository getVoucherManager() {
        return (VoucherRepository)ManagerServices.voucherManager.getValue();
    }

    static final class AccountManagerFactory extends Lambda<AccountRepositoryImpl>
            implements Function0<AccountRepositoryImpl> {
        public static final AccountManagerFactory INSTANCE;

        static {
            INSTANCE = new AccountManagerFactory();
        }

        /**
         * Arity 0 given to Lambda matches Function0's no-argument invoke. Every factory below
         * passes the same arity.
         */
        AccountManagerFactory() {
            super(0);
        }

        @Override
        public final AccountRepositoryImpl invoke() {
            // A new repository is created on each invoke. The Lazy makes sure callers only ever
            // see the first one that was built successfully.
            return new AccountRepositoryImpl();
        }
    }

    static final class FavouriteManagerFactory extends Lambda<FavouriteStopRepository>
            implements Function0<FavouriteStopRepository> {
        public static final FavouriteManagerFactory INSTANCE;

        static {
            INSTANCE = new FavouriteManagerFactory();
        }

        FavouriteManagerFactory() {
            super(0);
        }

        @Override
        public final FavouriteStopRepository invoke() {
            // Passing null, mask 1 and a null marker is Kotlin's default-argument constructor
            // call. Bit 0 set means the first parameter takes its declared default instead of the
            // null shown here.
            return new FavouriteStopRepository(null, 1, null);
        }
    }

    static final class GsonFactory extends Lambda<Gson> implements Function0<Gson> {
        public static final GsonFactory INSTANCE;

        static {
            INSTANCE = new GsonFactory();
        }

        GsonFactory() {
            super(0);
        }

        @Override
        public final Gson invoke() {
            // Uses Gson's default configuration; no type adapters or naming policies are
            // registered here.
            return new Gson();
        }
    }

    static final class PaymentManagerFactory extends Lambda<PaymentRepository>
            implements Function0<PaymentRepository> {
        public static final PaymentManagerFactory INSTANCE;

        static {
            INSTANCE = new PaymentManagerFactory();
        }

        PaymentManagerFactory() {
            super(0);
        }

        @Override
        public final PaymentRepository invoke() {
            // Mask 3 is binary 11, so both the first and second parameters fall back to their
            // declared defaults. The two nulls are not used as argument values.
            return new PaymentRepository(null, null, 3, null);
        }
    }

    static final class RouteManagerFactory extends Lambda<RouteRepositoryImpl>
            implements Function0<RouteRepositoryImpl> {
        public static final RouteManagerFactory INSTANCE;

        static {
            INSTANCE = new RouteManagerFactory();
        }

        RouteManagerFactory() {
            super(0);
        }

        @Override
        public final RouteRepositoryImpl invoke() {
            // Unlike the masked calls, this is a plain no-argument constructor call.
            return new RouteRepositoryImpl();
        }
    }

    static final class SearchManagerFactory extends Lambda<SearchRepository>
            implements Function0<SearchRepository> {
        public static final SearchManagerFactory INSTANCE;

        static {
            INSTANCE = new SearchManagerFactory();
        }

        SearchManagerFactory() {
            super(0);
        }

        @Override
        public final SearchRepository invoke() {
            // Same mask 1 form as FavouriteManagerFactory: only the first constructor parameter
            // takes its default.
            return new SearchRepository(null, 1, null);
        }
    }

    static final class SwiftManagerFactory extends Lambda<SwiftCardRepository>
            implements Function0<SwiftCardRepository> {
        public static final SwiftManagerFactory INSTANCE;

        static {
            INSTANCE = new SwiftManagerFactory();
        }

        SwiftManagerFactory() {
            super(0);
        }

        @Override
        public final SwiftCardRepository invoke() {
            // Mask 1 again: the single leading parameter is filled from its declared default.
            return new SwiftCardRepository(null, 1, null);
        }
    }

    static final class TicketsManagerFactory extends Lambda<TicketRepositoryImpl>
            implements Function0<TicketRepositoryImpl> {
        public static final TicketsManagerFactory INSTANCE;

        static {
            INSTANCE = new TicketsManagerFactory();
        }

        TicketsManagerFactory() {
            super(0);
        }

        @Override
        public final TicketRepositoryImpl invoke() {
            // Each getTicketsManager call after the first successful build gets this same object
            // back.
            return new TicketRepositoryImpl();
        }
    }

    static final class VoucherManagerFactory extends Lambda<VoucherRepository>
            implements Function0<VoucherRepository> {
        public static final VoucherManagerFactory INSTANCE;

        static {
            INSTANCE = new VoucherManagerFactory();
        }

        VoucherManagerFactory() {
            super(0);
        }

        @Override
        public final VoucherRepository invoke() {
            // Mask 3 again, as in PaymentManagerFactory: both leading parameters use their
            // defaults.
            return new VoucherRepository(null, null, 3, null);
        }
    }
}
