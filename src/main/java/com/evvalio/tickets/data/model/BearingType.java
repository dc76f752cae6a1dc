/*
 * Maps compass bearings, read from JSON short codes such as "NE" through Gson's SerializedName, to
 * three drawable resource ids each: a lowlight stop icon, a highlight stop icon and a highlight
 * route-stop icon. UNKNOWN uses the drawables without a direction suffix, and safeValueOf returns
 * it for names it cannot match. The ids live in mutable fields, and the suffixed setters overwrite
 * them on the shared enum constant, so a change is seen by every later reader of that constant.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.R;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public enum BearingType {
    @SerializedName("N")
    NORTH(
        R.drawable.ic_stop_lowlight_n,
        R.drawable.ic_stop_highlight_n,
        R.drawable.ic_route_stop_highlight_n
    ),
    @SerializedName("S")
    SOUTH(
        R.drawable.ic_stop_lowlight_s,
        R.drawable.ic_stop_highlight_s,
        R.drawable.ic_route_stop_highlight_s
    ),
    @SerializedName("E")
    EAST(
            R.drawable.ic_stop_lowlight_e,
            R.drawable.ic_stop_highlight_e,
            R.drawable.ic_route_stop_highlight_e
    ),
    @SerializedName("W")
    WEST(
            R.drawable.ic_stop_lowlight_w,
            R.drawable.ic_stop_highlight_w,
            R.drawable.ic_route_stop_highlight_w
    ),
    @SerializedName("NE")
    NORTH_EAST(
            R.drawable.ic_stop_lowlight_ne,
            R.drawable.ic_stop_highlight_ne,
            R.drawable.ic_route_stop_highlight_ne
    ),
    @SerializedName("NW")
    NORTH_WEST(
            R.drawable.ic_stop_lowlight_nw,
            R.drawable.ic_stop_highlight_nw,
            R.drawable.ic_route_stop_highlight_nw
    ),
    @SerializedName("SE")
    SOUTH_EAST(
            R.drawable.ic_stop_lowlight_se,
            R.drawable.ic_stop_highlight_se,
            R.drawable.ic_route_stop_highlight_se
    ),
    @SerializedName("SW")
    SOUTH_WEST(
            R.drawable.ic_stop_lowlight_sw,
            R.drawable.ic_stop_highlight_sw,
            R.drawable.ic_route_stop_highlight_sw
    ),

    // Fall backs
    UNKNOWN(
            R.drawable.ic_stop_lowlight,
            R.drawable.ic_stop_highlight,
            R.drawable.ic_route_stop_highlight
    )
    ;

    public static final Companion Companion = new Companion();

    /**
     * Not final, so the setters below can overwrite it at runtime.
     */
    private int lowlightStopRes;

    private int highlightStopRes;

    private int highlightRouteStopRes;

    BearingType(
            int lowlightResId,
            int highlightResId,
            int highlightRouteStopRes
    ) {
        this.lowlightStopRes = lowlightResId;
        this.highlightStopRes = highlightResId;
        this.highlightRouteStopRes = highlightRouteStopRes;
    }

    public final int getHighlightRouteStopRes() {
        return this.highlightRouteStopRes;
    }

    public final int getHighlightStopRes() {
        return this.highlightStopRes;
    }

    public final int getLowlightStopRes() {
        return this.lowlightStopRes;
    }

    /**
     * Each enum constant is a single instance for the whole process, so this write changes the
     * value for every holder of the constant, not for one copy.
     */
    public final void setHighlightRouteStopRes$app_prodRelease(int highlightRouteStopRes) {
        this.highlightRouteStopRes = highlightRouteStopRes;
    }

    public final void setHighlightStopRes$app_prodRelease(int highlightStopRes) {
        this.highlightStopRes = highlightStopRes;
    }

    public final void setLowlightStopRes$app_prodRelease(int lowlightStopRes) {
        this.lowlightStopRes = lowlightStopRes;
    }

    public static final class Companion {
        /**
         * Matches against the Java constant name, not the JSON code. For example, "NORTH_EAST"
         * returns NORTH_EAST while "NE" falls through to UNKNOWN. The comparison is
         * case-sensitive, so "north" also gives UNKNOWN. A null input fails the parameter check
         * with an exception before the scan.
         */
        public final BearingType safeValueOf(String value) {
            Intrinsics.checkParameterIsNotNull(value, "value");
            BearingType[] types = values();
            int length = types.length;

            for(int index = 0; index < length; ++index) {
                BearingType type = types[index];
                if (Intrinsics.areEqual(type.name(), value)) {
                    return type;
                }
            }

            return UNKNOWN;
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
