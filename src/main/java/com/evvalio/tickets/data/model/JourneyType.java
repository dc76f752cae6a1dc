/*
 * Journey allowance of a ticket: single or unlimited, each with display text and a numeric id,
 * plus UNKNOWN with empty text and id -1. Lookups by name or by id live in the Companion, and the
 * static safeValueOf(int) simply forwards to it. Both Companion lookups return null when nothing
 * matches.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum JourneyType implements Serializable {
    @SerializedName("single") SINGLE("Single journey", 1),
    @SerializedName("unlimited") UNLIMITED("Unlimited journeys", 2),
    UNKNOWN("", -1);

    public static final Companion Companion = new Companion();

    private final String display;

    private final int id;

    public final String getDisplay() {
        return this.display;
    }
    public final int getId() {
        return this.id;
    }

    JourneyType(String display, int id) {
        this.display = display;
        this.id = id;
    }

    public static JourneyType safeValueOf(int id) {
        return Companion.safeValueOf(id);
    }

    public static final class Companion {
        /**
         * Name match is exact, so "SINGLE" matches while the JSON form "single" returns null.
         */
        public final JourneyType safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            JourneyType[] types = values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                JourneyType type = types[index];
                if (Intrinsics.areEqual(type.name(), value)) {
                    return type;
                }
            }
            return null;
        }

        /**
         * Scans in declaration order: 1 gives SINGLE, 2 gives UNLIMITED, -1 gives UNKNOWN, and any
         * other number, such as 0, gives null.
         */
        public final JourneyType safeValueOf(int value) {
            JourneyType[] types = values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                JourneyType type = types[index];
                if (type.getId() == value) {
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
}
