/*
 * Validity configuration that holds a list of weekly time bands and decides whether the current
 * moment falls inside one of them. TicketClick uses isValidNow to choose
 * ERROR_INVALID_TIME_PERIOD. Id, display text, description and config type come from
 * BasicTypeConf. The band list can be replaced through its setter or withTimeBands, and
 * toCachedValidityTypeConf keeps only the basic fields.
 */
package com.evvalio.tickets.data.model;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.DateTime;

import com.evvalio.tickets.util.DateUtils;

public final class ValidityTypeConf extends BasicTypeConf implements Serializable {
    private List<ValidityTimeBand> timeBands;

    public final List<ValidityTimeBand> getTimeBands() {
        return this.timeBands;
    }

    public final void setTimeBands(List<ValidityTimeBand> timeBands) {
        this.timeBands = timeBands;
    }

    private final boolean isValid(DateTime now) {
        boolean result = false;
        try {
            // A null or empty list, or any exception thrown while parsing bounds, makes the check
            // fail.
            if (timeBands == null) return false;
            if (!timeBands.isEmpty()) {
                // Offsets count from midnight in the zone of the given time.
                DateTime beginningOfDay = now.withTimeAtStartOfDay();
                // Sunday is 7 here but 0 in the time bands
                int currentDayOfWeekNum = (now.getDayOfWeek() == 7) ? 0 : now.getDayOfWeek();
                for (ValidityTimeBand vtb : timeBands) {
                    // Skip if this time band doesn't apply to the particular day of the week
                    if (vtb.getDayOfWeek() != currentDayOfWeekNum) {
                        continue;
                    } else {
                        // Both date bounds are strict. A band whose date range does not contain
                        // now is passed over, and the loop goes on.
                        if (now.isAfter(vtb.getActiveFromDt()) && now.isBefore(vtb.getActiveToDt())) {
                            // Example: a Monday band with startTime 28800 and endTime 64800 passes
                            // at Monday 09:00 but fails at Monday 19:00, and after that failure no
                            // later Monday band is tried.
                            boolean first = now.isAfter(beginningOfDay.plusSeconds(vtb.getStartTime()));
                            boolean last = now.isBefore(beginningOfDay.plusSeconds(vtb.getEndTime()));
                            if (first && last) {
                                result = true;
                            }
                            // Only the first band active at this date decides
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            return false;
        }
        return result;
    }

    public final boolean isValidNow() {
        return isValid(DateUtils.INSTANCE.now());
    }

    public final CachedValidityTypeConf toCachedValidityTypeConf() {
        // The time bands are not carried over, and the first argument is null.
        return new CachedValidityTypeConf(null, this.getId(), this.getDisplay(), this.getDescription(), ConfigType.VALIDITY);
    }

    /**
     * Replaces the list in place and returns this same object.
     */
    public final ValidityTypeConf withTimeBands(List<ValidityTimeBand> timeBands) {
        this.timeBands = timeBands;
        return this;
    }

    public ValidityTypeConf(int id, String display, String description, List<ValidityTimeBand> timeBands, ConfigType configType) {
        super(id, display, description, configType);
        this.timeBands = timeBands;
    }

    /**
     * Uses an empty list for timeBands and VALIDITY for configType when their bits are set in the mask.
     */
    public ValidityTypeConf(int id, String display, String description, List timeBands, ConfigType configType, int defaultsMask, DefaultConstructorMarker marker) {
        this(id, display, description, (defaultsMask & 8) != 0 ? (List) Collections.emptyList() : timeBands, (defaultsMask & 16) != 0 ? ConfigType.VALIDITY : configType);
    }

public ValidityTypeConf(int id, String display, String description) {
        // 8 is 1<<3 and 16 is 1<<4, the positions of timeBands and configType, so both take their
        // defaults: an empty list and VALIDITY.
        this(id, display, description, null, null, 8 | 16, null);
    }

        public ValidityTypeConf(BasicTypeConf basicTypeConf) {
        // A null description becomes an empty string. With the empty band list, isValidNow returns
        // false until bands are set.
        this(basicTypeConf.getId(), basicTypeConf.getDisplay(), basicTypeConf.getDescription() == null ? "" : basicTypeConf.getDescription(), (List)Collections.emptyList(), ConfigType.VALIDITY);
    }
}
