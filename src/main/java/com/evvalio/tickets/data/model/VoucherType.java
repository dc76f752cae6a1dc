/*
 * Voucher kinds that Gson maps from capitalised JSON names, plus UNKNOWN as the fallback of
 * safeValueOf.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

public enum VoucherType {
    @SerializedName("Promotion")
    PROMOTION,

    @SerializedName("Credit")
    CREDIT,

    @SerializedName("Gift")
    GIFT,

    UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches the constant name, falling back to UNKNOWN.
         */
        public final VoucherType safeValueOf(String value) {
            for (VoucherType vt : VoucherType.values()) {
                // The match on the constant name is case-sensitive: "GIFT" gives GIFT, while
                // "Gift" gives UNKNOWN.
                if (vt.name().equals(value)) {
                    return vt;
                }
            }

            return UNKNOWN;
        }
    }
}
