/*
 * Builds the string preference under the key second_word from the word-of-the-day Rx preferences,
 * used by WotdPrefs as the lazy source of its second word.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class SecondWordProvider extends Lambda<Preference<String>> implements Function0<Preference<String>> {
    public static final SecondWordProvider INSTANCE = new SecondWordProvider();

    SecondWordProvider() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return WotdPrefs.peekRxPrefs(WotdPrefs.INSTANCE).getString("second_word");
    }
}
