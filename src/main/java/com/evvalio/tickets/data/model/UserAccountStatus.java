/*
 * Account states read from JSON through Gson's lowercase names, plus UNKNOWN, which has no
 * serialized name.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

public enum UserAccountStatus {
    @SerializedName("active")
    ACTIVE,

    @SerializedName("suspended")
    SUSPENDED,

    @SerializedName("blocked")
    BLOCKED,

    UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches the constant name; null when nothing matches.
         */
        public final UserAccountStatus safeValueOf(String value) {
            for (UserAccountStatus status : UserAccountStatus.values()) {
                // Compares against the uppercase constant name, case-sensitively: "BLOCKED"
                // matches, but the JSON form "blocked" returns null.
                if (status.name().equals(value)) {
                    return status;
                }
            }

            return null;
        }
    }
}
