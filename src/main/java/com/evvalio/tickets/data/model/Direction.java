/*
 * Inbound or outbound direction, read from lower-case JSON values through SerializedName, plus an
 * UNKNOWN constant that has no JSON name.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum Direction {
    @SerializedName("inbound")
    INBOUND,
    @SerializedName("outbound")
    OUTBOUND,
    UNKNOWN;

    Direction() {
    }

    public static final class Companion {
        /**
         * Matches the upper-case constant name exactly, so "INBOUND" gives INBOUND while "inbound"
         * gives null. Callers must handle the null result.
         */
        public final Direction safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            Direction[] directions = values();
            int length = directions.length;

            for(int index = 0; index < length; ++index) {
                Direction direction = directions[index];
                if (Intrinsics.areEqual(direction.name(), value)) {
                    return direction;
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
