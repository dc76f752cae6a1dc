/*
 * Sharing state of a ticket, read from JSON values such as "shared-not-claimed". isShared is true
 * only for CLAIMED and SHARED_NOT_CLAIMED. UNKNOWN counts as not shared, so isNotShared is true
 * for both NOT_SHARED and UNKNOWN.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum ShareStatus {
    @SerializedName("not-shared")
    NOT_SHARED,
    @SerializedName("claimed")
    CLAIMED,
    @SerializedName("shared-not-claimed")
    SHARED_NOT_CLAIMED,
    UNKNOWN;

    ShareStatus() {
    }

    public final boolean isNotShared() {
        return !this.isShared();
    }

    public final boolean isShared() {
        ShareStatus status;
        return (status = this) != NOT_SHARED && status != UNKNOWN;
    }

    public static final class Companion {
        /**
         * Matches the constant name, so "SHARED_NOT_CLAIMED" matches while "shared-not-claimed"
         * falls back to UNKNOWN. It never returns null.
         */
        public final ShareStatus safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            ShareStatus[] statuses = values();
            int length = statuses.length;

            for(int index = 0; index < length; ++index) {
                ShareStatus status = statuses[index];
                if (Intrinsics.areEqual(status.name(), value)) {
                    return status;
                }
            }

            return ShareStatus.UNKNOWN;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion();
}
