/*
 * Builds the string preference under the key first_word from the word-of-the-day Rx preferences;
 * WotdPrefs keeps it in a lazy delegate so it is created only once.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class FirstWordProvider extends Lambda<Preference<String>> implements Function0<Preference<String>> {
    public static final FirstWordProvider INSTANCE = new FirstWordProvider();

    FirstWordProvider() {
        super(0);
    }

    @Override
    public final Preference<String> invoke() {
        return WotdPrefs.peekRxPrefs(WotdPrefs.INSTANCE).getString("first_word");
    }
}
