/*
 * Enumerates kinds of ticket configuration, each with a numeric id from 1 to 8 (UNKNOWN is -1) and
 * a string resource id used as a title. The Companion offers two lookups, one by constant name and
 * one by numeric id. Both return UNKNOWN rather than null when nothing matches, so callers always
 * get a constant back.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.R;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ConfigType implements Serializable {
    PASSENGER_TYPE(1, R.string.ticket_traveller),
    MODE(2, R.string.ticket_transport_modes),
    /**
     * PAYMENT_TYPE, OPERATOR, SWIFT_CARD_STATUS, SWIFT_CARD_TYPE and UNKNOWN hold 0 as their title
     * id, which is not a valid Android resource id, so code that resolves the title has to handle
     * 0.
     */
    PAYMENT_TYPE(3, 0),
    OPERATOR(4, 0),
    SWIFT_CARD_STATUS(5, 0),
    SWIFT_CARD_TYPE(6, 0),
    VALIDITY(7, R.string.ticket_permitted_travel),
    ZONE(8, R.string.ticket_zone),
    UNKNOWN(-1, 0);

    public static final Companion Companion = new Companion();

    private final int id;
    private final int titleResId;

    public final int getId() {
        return this.id;
    }

    public final int getTitleResId() {
        return this.titleResId;
    }

    ConfigType(int id, int titleResId) {
        this.id = id;
        this.titleResId = titleResId;
    }

    public static final class Companion {
        public final ConfigType safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            ConfigType[] types = ConfigType.values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                ConfigType type = types[index];
                if (Intrinsics.areEqual(type.name(), value)) {
                    return type;
                }
            }

            return ConfigType.UNKNOWN;
        }

        /**
         * Linear scan over values() in declaration order. For example, 7 gives VALIDITY, -1 gives
         * UNKNOWN by a direct id match, and 9 gives UNKNOWN as the fallback.
         */
        public final ConfigType safeValueOf(int id) {
            ConfigType[] types = ConfigType.values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                ConfigType type = types[index];
                if (type.getId() == id) {
                    return type;
                }
            }

            return ConfigType.UNKNOWN;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
