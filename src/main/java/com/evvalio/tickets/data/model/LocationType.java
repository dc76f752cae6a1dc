/*
 * Kinds of location (train station, bus stop, settlement, region, street, poi, postcode), mapped
 * from snake_case JSON values such as "bus_stop" through SerializedName. UNKNOWN has no JSON name.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum LocationType {
    @SerializedName("train_station")
    TRAIN_STATION,
    @SerializedName("bus_stop")
    BUS_STOP,
    @SerializedName("settlement")
    SETTLEMENT,
    @SerializedName("region")
    REGION,
    @SerializedName("street")
    STREET,
    @SerializedName("poi")
    POI,
    @SerializedName("postcode")
    POSTCODE,
    UNKNOWN;

    LocationType() {
    }

    public static final class Companion {
        /**
         * Looks up by constant name, so "BUS_STOP" matches while "bus_stop" returns null. There is
         * no fallback to UNKNOWN, so callers must handle null.
         */
        public final LocationType safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            LocationType[] types = values();
            int length = types.length;

            for (int index = 0; index < length; ++index) {
                LocationType type = types[index];
                if (Intrinsics.areEqual(type.name(), value)) {
                    return type;
                }
            }

            return null;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion();
}
