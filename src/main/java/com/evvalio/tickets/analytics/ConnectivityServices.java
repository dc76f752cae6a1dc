/*
 * Provides one process-wide ConnectivityMonitor, built from the application object the first time
 * getRxConnectivity is called. The static block records two property references, sets INSTANCE,
 * builds a lazy for the connectivity-status factory, and then stores the lazy for the monitor
 * factory. The status factory reaches the monitor through INSTANCE.getRxConnectivity and returns
 * its observeConnectivity stream. Any status evaluation therefore initialises the monitor first,
 * and both share that one object.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.util.ConnectivityMonitor;
import io.reactivex.Observable;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ConnectivityServices {
    private static final Lazy rxConnectivity;
    public static final ConnectivityServices INSTANCE;
    /**
     * Index 0 names connectivityStatus and index 1 names rxConnectivity. getRxConnectivity reads
     * its Lazy field directly rather than going through this array.
     */
    static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl connectivityStatusProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ConnectivityServices.class), "connectivityStatus",
                "getConnectivityStatus()Lio/reactivex/Observable;");
        Reflection.property1(connectivityStatusProperty);
        properties[0] = connectivityStatusProperty;
        PropertyReference1Impl rxConnectivityProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(ConnectivityServices.class), "rxConnectivity",
                "getRxConnectivity()Lcom/evvalio/tickets/utils/RxConnectivity;");
        Reflection.property1(rxConnectivityProperty);
        properties[1] = rxConnectivityProperty;
        $$delegatedProperties = properties;
        INSTANCE = new ConnectivityServices();
        // The connectivity status delegate is created but never kept.
        LazyKt.lazy(ConnectivityStatusFactory.INSTANCE);
        // The monitor is not constructed until the first getRxConnectivity call, so loading this
        // class does not touch the application object.
        rxConnectivity = LazyKt.lazy(RxConnectivityFactory.INSTANCE);
    }

    private ConnectivityServices() {
        super();
    }

    public final ConnectivityMonitor getRxConnectivity() {
        // Kotlin's default lazy synchronizes the first access, so two threads calling this at once
        // still receive the same monitor.
        return (ConnectivityMonitor)ConnectivityServices.rxConnectivity.getValue();
    }

    static final class ConnectivityStatusFactory extends Lambda<Observable<Boolean>>
            implements Function0<Observable<Boolean>> {
        public static final ConnectivityStatusFactory INSTANCE;

        static {
            INSTANCE = new ConnectivityStatusFactory();
        }

        ConnectivityStatusFactory() {
            super(0);
        }

        @Override
        public final Observable<Boolean> invoke() {
            // Going through the singleton getter means the stream comes from the shared monitor,
            // which is created on demand if nothing has requested it yet.
            return ConnectivityServices.INSTANCE.getRxConnectivity().observeConnectivity();
        }
    }

    static final class RxConnectivityFactory extends Lambda<ConnectivityMonitor>
            implements Function0<ConnectivityMonitor> {
        public static final RxConnectivityFactory INSTANCE;

        static {
            INSTANCE = new RxConnectivityFactory();
        }

        RxConnectivityFactory() {
            super(0);
        }

        @Override
        public final ConnectivityMonitor invoke() {
            // Whatever AppHolder returns at this first call is what the monitor is built with.
            // Later changes in AppHolder do not reach the cached monitor.
            return new ConnectivityMonitor(AppHolder.INSTANCE.getApplication());
        }
    }
}
