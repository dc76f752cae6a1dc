/*
 * Builds the DateTime preference that records when word-of-the-day data was last updated, stored
 * as ISO text through DateTimeConverter in the word-of-the-day preferences.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.joda.time.DateTime;

final class LastUpdatedProvider extends Lambda<Preference<DateTime>> implements Function0<Preference<DateTime>> {
    public static final LastUpdatedProvider INSTANCE = new LastUpdatedProvider();

    LastUpdatedProvider() {
        super(0);
    }

    @Override
    public final Preference<DateTime> invoke() {
        RxSharedPreferences rxPrefs = WotdPrefs.peekRxPrefs(WotdPrefs.INSTANCE);
        // When nothing is stored under the key, reads return the Unix epoch, which is earlier than
        // any real update time.
        return rxPrefs.getObject("last_update.timestamp_string", DateTime.parse("1970-01-01T00:00:00Z"), new DateTimeConverter());
    }
}
