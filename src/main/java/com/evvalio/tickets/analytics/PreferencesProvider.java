/*
 * Exposes the app's stored settings as cached rx-preferences Preference objects, each created on
 * first request by a singleton factory wrapped in a kotlin Lazy. Every Preference factory goes
 * through rxSharedPrefsOf, whose delegate wraps the SharedPreferences that sharedPrefsOf's
 * delegate loads. The first request for any setting therefore builds the whole chain, and later
 * requests reuse it. The keys and defaults are set in the individual factories, not here.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

/**
 * Provides static access to all the various preference resources used by the app.
 * If additional resources are created, make sure to create relevant factories
 */
public final class PreferencesProvider {

    /**
     * The order is sharedPrefs at 0, rxSharedPrefs at 1, then deviceId at 2 through
     * showRouteWarning at 10. Each getter reads the index of its own property, so any change to
     * the array order in the static block must be mirrored in the getters.
     */
    static final kotlin.reflect.KProperty[] properties;
    /**
     * The sole instance, since the constructor is private. The factories pass it to the static
     * bridges at the end of the class.
     */
    public static final PreferencesProvider instance;

    /**
     * The lowest level of the chain: the rx wrapper and every Preference depend on it through
     * their factories.
     */
    private static final kotlin.Lazy sharedPrefsDelegate;
    private static final kotlin.Lazy rxSharedPrefsDelegate;
    /**
     * Nine Preference delegates follow. A Preference reads the store each time get is called
     * instead of holding a snapshot, so caching it lazily does not freeze the value.
     */
    private static final kotlin.Lazy deviceIdDelegate;
    private static final kotlin.Lazy userIdDelegate;
    private static final kotlin.Lazy usernameDelegate;
    private static final kotlin.Lazy emailAddressDelegate;
    private static final kotlin.Lazy isFirstUseDelegate;
    private static final kotlin.Lazy isFirstUseTicketsDelegate;
    private static final kotlin.Lazy isAccountBlockedDelegate;
    private static final kotlin.Lazy lastSyncTimeDelegate;
    private static final kotlin.Lazy showRouteWarningDelegate;

    private PreferencesProvider() {
    }

    /**
     * This getter is private, so the factories reach it through sharedPrefsOf. Its first call
     * loads the default preferences file.
     */
    private final SharedPreferences getSharedPrefs() {
        kotlin.Lazy _prefs = sharedPrefsDelegate;
        kotlin.reflect.KProperty property = properties[0];
        return (SharedPreferences) _prefs.getValue();
    }

    /**
     * The first call runs RxSharedPrefsFactory, which itself calls sharedPrefsOf. The plain store
     * is therefore created first if it does not yet exist.
     */
    private final RxSharedPreferences getRxSharedPrefs() {
        kotlin.Lazy _prefs = rxSharedPrefsDelegate;
        kotlin.reflect.KProperty property = properties[1];
        return (RxSharedPreferences) _prefs.getValue();
    }

    /**
     * Each Preference getter returns the same object on every call. Reads and writes go through
     * that object, with the key and default fixed by its factory.
     */
    public final Preference<String> getDeviceId() {
        kotlin.Lazy _prefs = deviceIdDelegate;
        kotlin.reflect.KProperty property = properties[2];
        return (Preference) _prefs.getValue();
    }

    public final Preference<String> getEmailAddress() {
        kotlin.Lazy _prefs = emailAddressDelegate;
        kotlin.reflect.KProperty property = properties[5];
        return (Preference) _prefs.getValue();
    }

    /**
     * The value is stored as a long with no explicit default. An unset value reads as the
     * library's long default rather than a recorded sync time.
     */
    public final Preference<Long> getLastSyncTime() {
        kotlin.Lazy _prefs = lastSyncTimeDelegate;
        kotlin.reflect.KProperty property = properties[9];
        return (Preference) _prefs.getValue();
    }

    public final Preference<Boolean> getShowRouteWarning() {
        kotlin.Lazy _prefs = showRouteWarningDelegate;
        kotlin.reflect.KProperty property = properties[10];
        return (Preference) _prefs.getValue();
    }

    public final Preference<String> getUserId() {
        kotlin.Lazy _prefs = userIdDelegate;
        kotlin.reflect.KProperty property = properties[3];
        return (Preference) _prefs.getValue();
    }

    public final Preference<String> getUsername() {
        kotlin.Lazy _prefs = usernameDelegate;
        kotlin.reflect.KProperty property = properties[4];
        return (Preference) _prefs.getValue();
    }

    /**
     * Getters named with "is" still return a Preference, not a Boolean, so callers must call get
     * on the result to read the current flag. This one has no explicit default.
     */
    public final Preference<Boolean> isAccountBlocked() {
        kotlin.Lazy _prefs = isAccountBlockedDelegate;
        kotlin.reflect.KProperty property = properties[8];
        return (Preference) _prefs.getValue();
    }

    /**
     * The default is true, as it is for isFirstUseTickets and getShowRouteWarning, whereas
     * isAccountBlocked has no explicit default.
     */
    public final Preference<Boolean> isFirstUse() {
        kotlin.Lazy _prefs = isFirstUseDelegate;
        kotlin.reflect.KProperty property = properties[6];
        return (Preference) _prefs.getValue();
    }

    public final Preference<Boolean> isFirstUseTickets() {
        kotlin.Lazy _prefs = isFirstUseTicketsDelegate;
        kotlin.reflect.KProperty property = properties[7];
        return (Preference) _prefs.getValue();
    }

    static {
        // Each reference pairs a property name with its getter signature. They are created in the
        // same order as the properties array below.
        PropertyReference1Impl sharedPrefsProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "sharedPrefs", "getSharedPrefs()Landroid/content/SharedPreferences;");
        Reflection.property1(sharedPrefsProperty);
        PropertyReference1Impl rxSharedPrefsProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "rxSharedPrefs", "getRxSharedPrefs()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;");
        Reflection.property1(rxSharedPrefsProperty);
        PropertyReference1Impl deviceIdProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "deviceId", "getDeviceId()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(deviceIdProperty);
        PropertyReference1Impl userIdProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "userId", "getUserId()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(userIdProperty);
        PropertyReference1Impl usernameProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "username", "getUsername()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(usernameProperty);
        PropertyReference1Impl emailAddressProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "emailAddress", "getEmailAddress()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(emailAddressProperty);
        PropertyReference1Impl isFirstUseProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "isFirstUse", "isFirstUse()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(isFirstUseProperty);
        PropertyReference1Impl isFirstUseTicketsProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "isFirstUseTickets", "isFirstUseTickets()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(isFirstUseTicketsProperty);
        PropertyReference1Impl isAccountBlockedProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "isAccountBlocked", "isAccountBlocked()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(isAccountBlockedProperty);
        PropertyReference1Impl lastSyncTimeProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "lastSyncTime", "getLastSyncTime()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(lastSyncTimeProperty);
        PropertyReference1Impl showRouteWarningProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(PreferencesProvider.class), "showRouteWarning", "getShowRouteWarning()Lcom/f2prateek/rx/preferences2/Preference;");
        Reflection.property1(showRouteWarningProperty);
        // This order defines the indices that the getters read.
        properties = new kotlin.reflect.KProperty[]{sharedPrefsProperty, rxSharedPrefsProperty, deviceIdProperty, userIdProperty, usernameProperty, emailAddressProperty, isFirstUseProperty, isFirstUseTicketsProperty, isAccountBlockedProperty, lastSyncTimeProperty, showRouteWarningProperty};
        instance = new PreferencesProvider();
        // Creating these lazies runs no factory, because factories run only on a later getter
        // call. Listing the plain store first is therefore not required.
        sharedPrefsDelegate = kotlin.LazyKt.lazy(SharedPrefsFactory.instance);
        rxSharedPrefsDelegate = kotlin.LazyKt.lazy(RxSharedPrefsFactory.instance);
        deviceIdDelegate = kotlin.LazyKt.lazy(DeviceIdPreferenceFactory.instance);
        userIdDelegate = kotlin.LazyKt.lazy(UserIdPreferenceFactory.instance);
        usernameDelegate = kotlin.LazyKt.lazy(UsernamePreferenceFactory.instance);
        emailAddressDelegate = kotlin.LazyKt.lazy(EmailPreferenceFactory.instance);
        isFirstUseDelegate = kotlin.LazyKt.lazy(FirstUsePreferenceFactory.instance);
        isFirstUseTicketsDelegate = kotlin.LazyKt.lazy(FirstUseTicketsPreferenceFactory.instance);
        isAccountBlockedDelegate = kotlin.LazyKt.lazy(AccountBlockedPreferenceFactory.instance);
        lastSyncTimeDelegate = kotlin.LazyKt.lazy(LastSyncPreferenceFactory.instance);
        showRouteWarningDelegate = kotlin.LazyKt.lazy(ShowRouteWarningPreferenceFactory.instance);
    }

    /**
     * RxSharedPrefsFactory calls this bridge, so the rx wrapper and any direct SharedPreferences
     * user share one store.
     */
    public static final SharedPreferences sharedPrefsOf(PreferencesProvider provider) {
        return provider.getSharedPrefs();
    }

    /**
     * Every Preference factory calls this, so all settings share one RxSharedPreferences wrapper.
     */
    public static final RxSharedPreferences rxSharedPrefsOf(PreferencesProvider provider) {
        return provider.getRxSharedPrefs();
    }
}
