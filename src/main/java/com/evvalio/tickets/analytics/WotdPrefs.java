/*
 * Singleton for word-of-the-day storage: the wotd.prefs file, its Rx wrapper, three typed
 * preferences in it (last update time, first word, second word) and the repository built from
 * them. Each value sits behind a Kotlin lazy delegate created in the static initializer, so
 * nothing is opened until a getter first runs, and the value is cached after that. The provider
 * classes build these values and reach back through the static peek methods because the getters
 * are private. Forcing the repository forces the preferences, then the Rx wrapper, then the file.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import com.evvalio.tickets.account.WordOfTheDayRepository;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

import org.joda.time.DateTime;

public final class WotdPrefs {
    static final KProperty[] DELEGATED_PROPERTIES;
    public static final WotdPrefs INSTANCE;
    private static final Lazy prefsDelegate;
    private static final Lazy rxPrefsDelegate;
    private static final Lazy lastUpdatedDelegate;
    private static final Lazy firstWordDelegate;
    private static final Lazy secondWordDelegate;
    private static final Lazy wotdManagerDelegate;

    static {
        // The order here is prefs, rxPrefs, lastUpdated, firstWord, secondWord, wotdManager, and
        // each getter reads its entry by that index.
        KProperty[] properties = new KProperty[6];
        PropertyReference1Impl prefsProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "prefs",
                "getPrefs()Landroid/content/SharedPreferences;");
        Reflection.property1(prefsProperty);
        properties[0] = prefsProperty;
        PropertyReference1Impl rxPrefsProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "rxPrefs",
                "getRxPrefs()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;");
        Reflection.property1(rxPrefsProperty);
        properties[1] = rxPrefsProperty;
        PropertyReference1Impl lastUpdatedProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "lastUpdated",
                "getLastUpdated()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(lastUpdatedProperty);
        properties[2] = lastUpdatedProperty;
        PropertyReference1Impl firstWordProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "firstWord",
                "getFirstWord()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(firstWordProperty);
        properties[3] = firstWordProperty;
        PropertyReference1Impl secondWordProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "secondWord",
                "getSecondWord()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(secondWordProperty);
        properties[4] = secondWordProperty;
        PropertyReference1Impl wotdManagerProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(WotdPrefs.class), "wotdManager",
                "getWotdManager()Lcom/evvalio/tickets/data/manager/WotdManagerImpl;");
        Reflection.property1(wotdManagerProperty);
        properties[5] = wotdManagerProperty;
        DELEGATED_PROPERTIES = properties;
        // INSTANCE is assigned before the delegates. The providers read it only when a delegate is
        // first forced, and nothing in this initializer forces one.
        INSTANCE = new WotdPrefs();
        // Creating a delegate does not run its provider. LazyKt.lazy uses synchronized
        // initialization, so concurrent first calls still build each value once.
        prefsDelegate = LazyKt.lazy(WotdPrefsProvider.INSTANCE);
        rxPrefsDelegate = LazyKt.lazy(WotdRxPrefsProvider.INSTANCE);
        lastUpdatedDelegate = LazyKt.lazy(LastUpdatedProvider.INSTANCE);
        firstWordDelegate = LazyKt.lazy(FirstWordProvider.INSTANCE);
        secondWordDelegate = LazyKt.lazy(SecondWordProvider.INSTANCE);
        wotdManagerDelegate = LazyKt.lazy(WotdManagerProvider.INSTANCE);
    }

    private WotdPrefs() {}

    /**
     * Static bridge to the private clear, used by ClearWotdAction through its bound receiver.
     */
    public static final void clearPrefs(WotdPrefs wotdPrefs) {
        wotdPrefs.clear();
    }

    /**
     * The peek methods give the provider classes in this package access to the private getters;
     * each call forces the delegate if it has not run yet.
     */
    public static final Preference peekFirstWord(WotdPrefs wotdPrefs) {
        return wotdPrefs.getFirstWord();
    }

    public static final Preference peekLastUpdated(WotdPrefs wotdPrefs) {
        return wotdPrefs.getLastUpdated();
    }

    public static final SharedPreferences peekPrefs(WotdPrefs wotdPrefs) {
        return wotdPrefs.getPrefs();
    }

    public static final RxSharedPreferences peekRxPrefs(WotdPrefs wotdPrefs) {
        return wotdPrefs.getRxPrefs();
    }

    public static final Preference peekSecondWord(WotdPrefs wotdPrefs) {
        return wotdPrefs.getSecondWord();
    }

    /**
     * Clears every key in wotd.prefs through the Rx wrapper, so afterwards the last-update time
     * falls back to its epoch default and both words to their defaults.
     */
    private final void clear() {
        getRxPrefs().clear();
    }

    /**
     * Returns the cached first_word preference; the first call builds it through FirstWordProvider
     * and so also forces the Rx wrapper.
     */
    private final Preference<String> getFirstWord() {
        Lazy delegate = firstWordDelegate;
        KProperty property = DELEGATED_PROPERTIES[3];
        return (Preference) delegate.getValue();
    }

    /**
     * Returns the cached last-update preference, which yields the Unix epoch when nothing has been
     * stored.
     */
    private final Preference<DateTime> getLastUpdated() {
        Lazy delegate = lastUpdatedDelegate;
        KProperty property = DELEGATED_PROPERTIES[2];
        return (Preference) delegate.getValue();
    }

    /**
     * Returns the private wotd.prefs file, opened through WotdPrefsProvider on the first call.
     */
    private final SharedPreferences getPrefs() {
        Lazy delegate = prefsDelegate;
        KProperty property = DELEGATED_PROPERTIES[0];
        return (SharedPreferences) delegate.getValue();
    }

    /**
     * Returns the Rx wrapper around getPrefs; every typed preference and the clear go through this
     * single instance.
     */
    private final RxSharedPreferences getRxPrefs() {
        Lazy delegate = rxPrefsDelegate;
        KProperty property = DELEGATED_PROPERTIES[1];
        return (RxSharedPreferences) delegate.getValue();
    }

    /**
     * Returns the cached second_word preference, built through SecondWordProvider on the first
     * call.
     */
    private final Preference<String> getSecondWord() {
        Lazy delegate = secondWordDelegate;
        KProperty property = DELEGATED_PROPERTIES[4];
        return (Preference) delegate.getValue();
    }

    /**
     * This is the only public getter. The first call builds the repository, which forces the three
     * preferences and the ticket service lookup; later calls return that same repository.
     */
    public final WordOfTheDayRepository getWotdManager() {
        Lazy delegate = wotdManagerDelegate;
        KProperty property = DELEGATED_PROPERTIES[5];
        return (WordOfTheDayRepository) delegate.getValue();
    }
}
