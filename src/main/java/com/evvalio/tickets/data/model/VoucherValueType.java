/*
 * Whether a voucher's value is a percentage or an amount, read from lowercase JSON names, with
 * UNKNOWN as the fallback of safeValueOf.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

public enum VoucherValueType {
    @SerializedName("percentage")
    PERCENTAGE,

    @SerializedName("amount")
    AMOUNT,

    UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches the constant name, falling back to UNKNOWN.
         */
        public final VoucherValueType safeValueOf(String value) {
            for (VoucherValueType vt : VoucherValueType.values()) {
                // "AMOUNT" matches, while "amount" yields UNKNOWN because the check is
                // case-sensitive.
                if (vt.name().equals(value)) {
                    return vt;
                }
            }

            return UNKNOWN;
        }
    }
}
