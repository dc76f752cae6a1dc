// Date helpers of the ticketing-backend stand-in (BackendServer): the backend's wire format
// "yyyy-MM-dd'T'HH:mm:ssZ" in UTC, and lenient parsing of what the app sends.
package standin;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

final class Times {

    static final ZoneId LONDON = ZoneId.of("Europe/London");
    private static final DateTimeFormatter WIRE =
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ssZ").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter[] WITH_OFFSET = {
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z"),
            DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]XXX"),
    };

    private Times() {
    }

    static String format(Instant instant) {
        return WIRE.format(instant);
    }

    /**
     * Parses a time with an offset, a local date-time (in zoneForLocal), or a date (its start in
     * zoneForLocal). Null or blank gives null; anything else unreadable throws
     * IllegalArgumentException.
     */
    static Instant parse(String text, ZoneId zoneForLocal) {
        if (text == null || text.isBlank()) {
            return null;
        }
        String value = text.trim();
        for (DateTimeFormatter formatter : WITH_OFFSET) {
            try {
                return OffsetDateTime.parse(value, formatter).toInstant();
            } catch (DateTimeParseException ignored) {
                // try the next form
            }
        }
        try {
            return LocalDateTime.parse(value).atZone(zoneForLocal).toInstant();
        } catch (DateTimeParseException ignored) {
            // try a plain date
        }
        try {
            return LocalDate.parse(value).atStartOfDay(zoneForLocal).toInstant();
        } catch (DateTimeParseException e) {
            throw new IllegalArgumentException("unreadable date: " + text);
        }
    }
}
