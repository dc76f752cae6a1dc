/*
 * Payment kinds read from JSON ("one-off", "direct-debit"), each with a numeric id; UNKNOWN uses
 * -1. The Companion holds lookups by name and by id, and both return null when nothing matches.
 * The static safeValueOf(int) forwards to the id lookup.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum PaymentType implements Serializable {
    @SerializedName("one-off")
    SINGLE_PAYMENT(0x01),
    @SerializedName("direct-debit")
    CONTINUOUS(0x02),
    UNKNOWN(-1);

    public static final Companion Companion = new Companion();

    /**
     * Has no getter; only the Companion's id lookup reads it.
     */
    private final int id;

    PaymentType(int id) {
        this.id = id;
    }

    public static PaymentType safeValueOf(int id) {
        return Companion.safeValueOf(id);
    }

    public static final class Companion {
        public final PaymentType safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            PaymentType[] types = values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                PaymentType type = types[index];
                if (Intrinsics.areEqual(type.name(), value)) {
                    return type;
                }
            }

            return null;
        }


        /**
         * Reads the private id field directly, which nested classes are allowed to do. 1 gives
         * SINGLE_PAYMENT, 2 gives CONTINUOUS, -1 gives UNKNOWN, and any other value gives null.
         */
        public final PaymentType safeValueOf(int id) {
            PaymentType[] types = values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                PaymentType type = types[index];
                if (type.id == id) {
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
