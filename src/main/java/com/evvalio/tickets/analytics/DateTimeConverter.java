/*
 * Converts Joda DateTime values to and from strings so rx-preferences can keep timestamps, such as
 * the last-update time, as string entries.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

import org.joda.time.DateTime;

public final class DateTimeConverter implements Preference.Converter<DateTime> {
    DateTimeConverter() {
    }

    @Override
    public DateTime deserialize(String serialized) {
        // Parses ISO-8601 text, the format that toString writes, so a stored value reads back as
        // the same instant.
        DateTime dateTime = DateTime.parse(serialized);
        return dateTime;
    }

    @Override
    public String serialize(DateTime value) {
        String dateTime = value.toString();
        return dateTime;
    }
}
