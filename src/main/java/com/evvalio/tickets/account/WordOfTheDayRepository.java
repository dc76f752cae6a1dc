/*
 * Keeps a word for the current day in preferences, filling them from TicketsService.dayInfo.
 * Unless the last download happened today, invalidateToken fetches the day list, picks the entries
 * dated today and tomorrow, and stores both words together with the download time. getTodaysWord
 * then serves firstWord on the download day and secondWord on the following day, so one download
 * covers two days. Otherwise it runs clearPrefs and returns an empty Maybe. Every day match
 * compares day-of-year and year against DateTime.now().
 */
package com.evvalio.tickets.account;

import com.evvalio.tickets.data.api.TicketsService;
import com.evvalio.tickets.data.model.DayCode;
import com.evvalio.tickets.data.source.AuthTokenSource;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.Maybe;
import io.reactivex.functions.Consumer;

import java.util.Iterator;
import java.util.List;

import kotlin.Unit;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;

public final class WordOfTheDayRepository implements AuthTokenSource {
    private final TicketsService ticketsService;
    private final com.f2prateek.rx.preferences2.Preference<DateTime> lastUpdated;
    private final com.f2prateek.rx.preferences2.Preference<String> firstWord;
    private final com.f2prateek.rx.preferences2.Preference<String> secondWord;
    /**
     * Callback run when no usable word is stored.
     */
    private final kotlin.jvm.functions.Function0<Unit> clearPrefs;

    public WordOfTheDayRepository(TicketsService ticketsService, com.f2prateek.rx.preferences2.Preference<DateTime> lastUpdated, com.f2prateek.rx.preferences2.Preference<String> firstWord,
            com.f2prateek.rx.preferences2.Preference<String> secondWord, kotlin.jvm.functions.Function0<Unit> clearPrefs)
    {
        this.ticketsService = ticketsService;
        this.lastUpdated = lastUpdated;
        this.firstWord = firstWord;
        this.secondWord = secondWord;
        this.clearPrefs = clearPrefs;
    }

    public static final com.f2prateek.rx.preferences2.Preference getFirstWord(WordOfTheDayRepository repository) {
        return repository.firstWord;
    }

    public static final com.f2prateek.rx.preferences2.Preference getLastUpdated(WordOfTheDayRepository repository) {
        return repository.lastUpdated;
    }

    public static final com.f2prateek.rx.preferences2.Preference getSecondWord(WordOfTheDayRepository repository) {
        return repository.secondWord;
    }

    /**
     * Static bridges that let the anonymous consumer in invalidateToken reach private members.
     */
    public static final boolean isTodayOf(WordOfTheDayRepository repository, DateTime time) {
        return repository.isToday(time);
    }

    public static final boolean isTomorrowOf(WordOfTheDayRepository repository, DateTime time) {
        return repository.isTomorrow(time);
    }

    /**
     * Matches the calendar day before now. On the first day of a year, minusDays(1) moves into the
     * previous year, so both day-of-year and year must match.
     */
    private final boolean isYesterday(DateTime time) {
        AbstractDateTime yesterday = DateTime.now().minusDays(1);
        return time.getDayOfYear() == yesterday.getDayOfYear() && time.getYear() == yesterday.getYear();
    }

    @Override
    public Maybe<String> getTodaysWord() {
        DateTime lastUpdate = lastUpdated.get();
        // the first word is stored for the download day, the second for the day after
        String word = isToday(lastUpdate) ? firstWord.get() :
                isYesterday(lastUpdated.get()) ? secondWord.get() : null;
        Maybe<String> maybe;
        // A null word, because the last update was neither today nor yesterday, or a blank word is
        // treated as missing.
        if (word == null || kotlin.text.StringsKt.isBlank((CharSequence) word)) {
            // Runs the injected clearPrefs callback before returning empty.
            clearPrefs.invoke();
            timber.log.Timber.e("No wotd");
            maybe = Maybe.empty();
        } else {
            maybe = Maybe.just(word);
        }
        return maybe;
    }

    @Override
    public void invalidateToken() {
        DateTime lastUpdate = lastUpdated.get();
        // A download already made today leaves the stored words as they are; any earlier download
        // triggers a new one.
        if (!isToday(lastUpdate)) {
            SchedulersKt.applySchedulers(ticketsService.dayInfo()).subscribe(new Consumer<List<DayCode>>() {
                @Override
                public void accept(List<DayCode> it) {
                    // Takes the first entry dated today and ignores later entries with the same
                    // day; the search for tomorrow below works the same way.
                    DayCode today = null;
                    Iterator<DayCode> todayIterator = it.iterator();
                    while (todayIterator.hasNext()) {
                        DayCode next = todayIterator.next();
                        if (WordOfTheDayRepository.isTodayOf(WordOfTheDayRepository.this, next.getDatetime())) {
                            today = next;
                            break;
                        }
                    }
                    DayCode tomorrow = null;
                    Iterator<DayCode> tomorrowIterator = it.iterator();
                    while (tomorrowIterator.hasNext()) {
                        DayCode next = tomorrowIterator.next();
                        if (WordOfTheDayRepository.isTomorrowOf(WordOfTheDayRepository.this, next.getDatetime())) {
                            tomorrow = next;
                            break;
                        }
                    }
                    // Both words are needed, since getTodaysWord reads secondWord on the next day.
                    // If either is missing, nothing is stored, lastUpdated keeps its old value,
                    // and the next invalidateToken tries again.
                    if (today != null && tomorrow != null) {
                        WordOfTheDayRepository.getLastUpdated(WordOfTheDayRepository.this).set(DateTime.now());
                        WordOfTheDayRepository.getFirstWord(WordOfTheDayRepository.this).set(today.getWord());
                        WordOfTheDayRepository.getSecondWord(WordOfTheDayRepository.this).set(tomorrow.getWord());
                        return;
                    }
                    timber.log.Timber.e("invalid wotd download");
                }
            }, WordOfTheDayErrorLogger.instance);
        }
    }

    /**
     * Matches the day after now. On a year's last day, plusDays(1) rolls into the next year, which
     * the year check accounts for.
     */
    private final boolean isTomorrow(DateTime time) {
        AbstractDateTime tomorrow = DateTime.now().plusDays(1);
        return time.getDayOfYear() == tomorrow.getDayOfYear() && time.getYear() == tomorrow.getYear();
    }

    /**
     * Compares calendar day and year with now and ignores the time of day, so any moment of the
     * current day counts.
     */
    private final boolean isToday(DateTime time) {
        AbstractDateTime now = DateTime.now();
        return time.getDayOfYear() == now.getDayOfYear() && time.getYear() == now.getYear();
    }
}
