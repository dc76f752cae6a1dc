package d;

import org.joda.time.DateTime;
import org.joda.time.Duration;

/**
 * Stand-in for the unserved relative-time helper that DateUtils.formatExpiryRelative calls as
 * d.d.a(start, end): the time from start to end as text, in the largest whole unit
 * ("in 3 days", "in 1 hour", "2 weeks ago", "now").
 */
public final class d {
    private d() {
    }

    public static String a(DateTime start, DateTime end) {
        Duration gap = new Duration(start, end);
        long seconds = Math.abs(gap.getStandardSeconds());
        long[] sizes = {7L * 24 * 3600, 24 * 3600, 3600, 60};
        String[] units = {"week", "day", "hour", "minute"};
        for (int i = 0; i < sizes.length; i++) {
            long count = seconds / sizes[i];
            if (count > 0) {
                String text = count + " " + units[i] + (count == 1 ? "" : "s");
                return gap.getMillis() >= 0 ? "in " + text : text + " ago";
            }
        }
        return "now";
    }
}
