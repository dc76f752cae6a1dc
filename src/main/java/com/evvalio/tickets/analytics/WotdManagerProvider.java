/*
 * Assembles the WordOfTheDayRepository from the ticket service in ApiModule, the three
 * word-of-the-day preferences in WotdPrefs, and a ClearWotdAction that lets the repository wipe
 * those preferences. WotdPrefs.getWotdManager caches the result through a lazy delegate.
 */
package com.evvalio.tickets.analytics;

import com.f2prateek.rx.preferences2.Preference;
import com.evvalio.tickets.data.api.TicketsService;
import com.evvalio.tickets.account.WordOfTheDayRepository;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class WotdManagerProvider extends Lambda<WordOfTheDayRepository> implements Function0<WordOfTheDayRepository> {
    public static final WotdManagerProvider INSTANCE = new WotdManagerProvider();

    WotdManagerProvider() {
        super(0);
    }

    @Override
    public final WordOfTheDayRepository invoke() {
        TicketsService ticketsService = ApiModule.instance.getTicketService();
        // Each peek call forces the matching WotdPrefs delegate, which in turn forces the shared
        // Rx wrapper, so all three preferences live in wotd.prefs.
        Preference lastUpdated = WotdPrefs.peekLastUpdated(WotdPrefs.INSTANCE);
        Preference firstWord = WotdPrefs.peekFirstWord(WotdPrefs.INSTANCE);
        Preference secondWord = WotdPrefs.peekSecondWord(WotdPrefs.INSTANCE);
        WotdPrefs wotdPrefs = WotdPrefs.INSTANCE;
        // The clear action is bound to the same singleton, so clearing removes every key in
        // wotd.prefs, including the timestamp and both words.
        WordOfTheDayRepository wotdManager = new WordOfTheDayRepository(ticketsService, lastUpdated, firstWord, secondWord, new ClearWotdAction(wotdPrefs));
        return wotdManager;
    }
}
