/*
 * Card product kinds read from JSON ("payasyougo", "periodpass", "daysaver", "multi"), with
 * predicates that group them. isADayTicket covers only DAY_SAVER, while isADaySaverOrMultiDay also
 * includes MULTI_DAY. The Companion lookup never returns null.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum SwiftCardType {
    @SerializedName("payasyougo")
    PAY_AS_YOU_GO,
    @SerializedName("periodpass")
    PERIOD_PASS,
    @SerializedName("daysaver")
    DAY_SAVER,
    @SerializedName("multi")
    MULTI_DAY,
    UNKNOWN;

    public final boolean isADayTicket() {
        return this == DAY_SAVER;
    }

    public final boolean isADaySaverOrMultiDay() {
        return this == DAY_SAVER || this == MULTI_DAY;
    }

    public final boolean isPayAsYouGo() {
        return this == PAY_AS_YOU_GO;
    }

    public final boolean isASeasonTicket() {
        return this == PERIOD_PASS;
    }

    SwiftCardType() {
    }

    public static final class Companion {
        public final SwiftCardType safeValueOf(String testStr) {
            Intrinsics.checkParameterIsNotNull(testStr, "testStr");
            SwiftCardType[] it = SwiftCardType.values();
            int len = it.length;

            SwiftCardType match;
            int i = 0;
            // Returns the first constant whose name equals testStr exactly; on a mismatch the
            // index advances and the loop continues.
            while(i < len) {
                SwiftCardType card = it[i];
                if (Intrinsics.areEqual(card.name(), testStr)) {
                    match = card;
                } else {
                    ++i;
                    continue;
                }
                return match;
            }

            // Reached only when no name matched, so the result here is always UNKNOWN. For
            // example, "DAY_SAVER" returns DAY_SAVER from the loop, while "daysaver" ends here.
            match = null;

            if (match == null) {
                match = SwiftCardType.UNKNOWN;
            }

            return match;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    public static final Companion Companion = new Companion();
}
