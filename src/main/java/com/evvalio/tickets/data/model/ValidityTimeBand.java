/*
 * Immutable, serializable description of one weekly window in which a validity applies: a day of
 * the week, start and end offsets within that day, and an optional date range. The Dt getters
 * parse the range bounds and use the earliest or latest instant a DateTime can hold when a bound
 * is missing. The band can be turned into a CachedValidityTimeBand for storage.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.util.DateUtils;

import java.io.Serializable;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.DateTime;

/**
 * Represents a time band of a validity.
 */
public final class ValidityTimeBand implements Serializable {

    private final int id;

    private final int timeBandType;

    private final String activeFrom;

    private final String activeTo;

    /**
     * ValidityTypeConf compares this with Sunday as 0 and Monday through Saturday as 1 to 6.
     */
    private final int dayOfWeek;

    /**
     * Seconds after the start of the day. ValidityTypeConf adds it to midnight of the checked
     * date, so 28800 means 08:00.
     */
    private final int startTime;

    /**
     * Seconds after the start of the day; a moment exactly at this offset falls outside the
     * window.
     */
    private final int endTime;

    /**
     * Nullable; the mask constructor puts -1 here when its bit is set.
     */
    private final Integer validityId;

    public final int getId() {
        return this.id;
    }

    public final int getTimeBandType() {
        return this.timeBandType;
    }

    public final String getActiveFrom() {
        return this.activeFrom;
    }

    /**
     * Returns {@link #getActiveFrom()} parsed, or the earliest possible time when it is missing.
     */
    public final DateTime getActiveFromDt() {
        DateTime instance;
        if (this.activeFrom != null) {
            instance = DateUtils.INSTANCE.parseUtc(this.activeFrom);
        } else {
            // Long.MIN_VALUE millis is the earliest instant a DateTime can hold, so a missing
            // start does not narrow the range.
            instance = new DateTime(Long.MIN_VALUE);
        }
        return instance;
    }

    public final String getActiveTo() {
        return this.activeTo;
    }

    /**
     * Returns {@link #getActiveTo()} parsed, or the latest possible time when it is missing.
     */
    public final DateTime getActiveToDt() {
        DateTime instance;
        if (this.activeTo != null) {
            instance = DateUtils.INSTANCE.parseUtc(this.activeTo);
        } else {
            // Likewise, a missing end leaves the range open toward the future.
            instance = new DateTime(Long.MAX_VALUE);
        }
        return instance;
    }

    public final int getDayOfWeek() {
        return this.dayOfWeek;
    }

    public final int getStartTime() {
        return this.startTime;
    }

    public final int getEndTime() {
        return this.endTime;
    }

    public final Integer getValidityId() {
        return this.validityId;
    }

    public ValidityTimeBand(int id, int timeBandType, String activeFrom, String activeTo, int dayOfWeek, int startTime, int endTime, Integer validityId) {
        this.id = id;
        this.timeBandType = timeBandType;
        this.activeFrom = activeFrom;
        this.activeTo = activeTo;
        this.dayOfWeek = dayOfWeek;
        this.startTime = startTime;
        this.endTime = endTime;
        this.validityId = validityId;
    }

    /**
     * Uses -1 for validityId when its bit is set in the mask.
     */
    public ValidityTimeBand(int id, int timeBandType, String activeFrom, String activeTo, int dayOfWeek, int startTime, int endTime, Integer validityId, int defaultsMask, DefaultConstructorMarker marker) {
        // 128 is 1<<7, the zero-based position of validityId among the parameters; the other mask
        // bits are ignored here.
        this(id, timeBandType, activeFrom, activeTo, dayOfWeek, startTime, endTime, (defaultsMask & 128) != 0 ? Integer.valueOf(-1) : validityId);
    }

    /**
     * Converts this time band to a {@link CachedValidityTimeBand}.
     *
     * @param validityId validity id stored with the cached band
     */
    public final CachedValidityTimeBand convertToCachedValidityTimeBand(int validityId) {
        // A missing start is stored as an empty string while a missing end stays null, and the
        // stored validity id is the argument rather than this band's own validityId.
        String activeFrom = this.activeFrom;
        if (activeFrom == null) activeFrom = "";
        return new CachedValidityTimeBand(null, this.id, this.timeBandType, activeFrom, this.activeTo, this.dayOfWeek, this.startTime, this.endTime, validityId);
    }

}
