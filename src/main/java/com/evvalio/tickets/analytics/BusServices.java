/*
 * Hands out one shared MapEvents and one shared StopListEvents for the whole process, each built
 * the first time it is asked for. The static block fills the property-reference array, creates
 * INSTANCE, and then wraps each factory singleton in a Kotlin Lazy. getBusMap and getBusTickets
 * only unwrap those holders. Kotlin's default lazy is synchronized, so concurrent first calls
 * still share one instance.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.events.MapEvents;
import com.evvalio.tickets.events.StopListEvents;
import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class BusServices {
    private static final Lazy busTickets;
    private static final Lazy busMap;
    public static final BusServices INSTANCE;
    /**
     * Index 0 is busTickets and index 1 is busMap. The getters read the Lazy fields directly, not
     * this array.
     */
    static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl busTicketsProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(BusServices.class), "busTickets",
                "getBusTickets()Lcom/evvalio/tickets/arch/bus/RxBusTickets;");
        Reflection.property1(busTicketsProperty);
        properties[0] = busTicketsProperty;
        PropertyReference1Impl busMapProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(BusServices.class), "busMap",
                "getBusMap()Lcom/evvalio/tickets/arch/bus/RxBusMap;");
        Reflection.property1(busMapProperty);
        properties[1] = busMapProperty;
        $$delegatedProperties = properties;
        // INSTANCE is set before the Lazy holders, but no factory runs here. LazyKt.lazy only
        // stores the factory until the first getValue call.
        INSTANCE = new BusServices();
        busTickets = LazyKt.lazy(RxBusTicketsFactory.INSTANCE);
        busMap = LazyKt.lazy(RxBusMapFactory.INSTANCE);
    }

    private BusServices() {
        super();
    }

    public final MapEvents getBusMap() {
        // The cast holds because busMap is assigned once, from a factory that returns a MapEvents.
        return (MapEvents)BusServices.busMap.getValue();
    }

    public final StopListEvents getBusTickets() {
        return (StopListEvents)BusServices.busTickets.getValue();
    }

    static final class RxBusMapFactory extends Lambda<MapEvents> implements Function0<MapEvents> {
        public static final RxBusMapFactory INSTANCE;

        static {
            INSTANCE = new RxBusMapFactory();
        }

        RxBusMapFactory() {
            super(0);
        }

        @Override
        public final MapEvents invoke() {
            // Each invoke builds a fresh object. Sharing comes from the Lazy, which calls this
            // only until one build succeeds.
            return new MapEvents();
        }
    }

    static final class RxBusTicketsFactory extends Lambda<StopListEvents> implements Function0<StopListEvents> {
        public static final RxBusTicketsFactory INSTANCE;

        static {
            INSTANCE = new RxBusTicketsFactory();
        }

        RxBusTicketsFactory() {
            super(0);
        }

        @Override
        public final StopListEvents invoke() {
            return new StopListEvents();
        }
    }
}
