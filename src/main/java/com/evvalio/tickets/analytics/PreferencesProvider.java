package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import g.c.a.a.e_2;
import g.c.a.a.g_2;
import l.z.d.k_2;
import l.z.d.m_2;

/**
 * Provides static access to all the various preference resources used by the app.
 * If additional resources are created, make sure to create relevant factories
 */
public final class PreferencesProvider {

    /**
     * Slots follow the static block's order: 0 sharedPrefs, 1 rxSharedPrefs, 2 deviceId, 3 userId,
     * 4 username, 5 emailAddress, 6 isFirstUse, 7 isFirstUseTickets, 8 isAccountBlocked, 9
     * lastSyncTime, 10 showRouteWarning. Getters read fixed slots, so an entry added in the middle
     * shifts every later index.
     */
    static final l.c0.g_2[] properties;
    public static final PreferencesProvider instance;

    /**
     * Chain of dependencies: the plain SharedPreferences feed rxSharedPrefs, and every preference
     * below is built from rxSharedPrefs. All keys therefore live in the application's single
     * default preferences file.
     */
    private static final l.f_2 sharedPrefsDelegate;
    private static final l.f_2 rxSharedPrefsDelegate;
    private static final l.f_2 deviceIdDelegate;
    private static final l.f_2 userIdDelegate;
    private static final l.f_2 usernameDelegate;
    private static final l.f_2 emailAddressDelegate;
    private static final l.f_2 isFirstUseDelegate;
    private static final l.f_2 isFirstUseTicketsDelegate;
    private static final l.f_2 isAccountBlockedDelegate;
    private static final l.f_2 lastSyncTimeDelegate;
    private static final l.f_2 showRouteWarningDelegate;

    private PreferencesProvider() {
    }

    private final SharedPreferences getSharedPrefs() {
        l.f_2 _prefs = sharedPrefsDelegate;
        l.c0.g_2 property = properties[0];
        return (SharedPreferences) _prefs.getValue();
    }

    private final g_2 getRxSharedPrefs() {
        l.f_2 _prefs = rxSharedPrefsDelegate;
        l.c0.g_2 property = properties[1];
        return (g_2) _prefs.getValue();
    }

    /**
     * Keys carry their type as a suffix (.string, .boolean, .long). SharedPreferences throws
     * ClassCastException when a stored key is read as another type, so never change the type
     * behind an existing key.
     */
    public final e_2<String> getDeviceId() {
        l.f_2 _prefs = deviceIdDelegate;
        l.c0.g_2 property = properties[2];
        return (e_2) _prefs.getValue();
    }

    public final e_2<String> getEmailAddress() {
        l.f_2 _prefs = emailAddressDelegate;
        l.c0.g_2 property = properties[5];
        return (e_2) _prefs.getValue();
    }

    public final e_2<Long> getLastSyncTime() {
        l.f_2 _prefs = lastSyncTimeDelegate;
        l.c0.g_2 property = properties[9];
        return (e_2) _prefs.getValue();
    }

    public final e_2<Boolean> getShowRouteWarning() {
        l.f_2 _prefs = showRouteWarningDelegate;
        l.c0.g_2 property = properties[10];
        return (e_2) _prefs.getValue();
    }

    public final e_2<String> getUserId() {
        l.f_2 _prefs = userIdDelegate;
        l.c0.g_2 property = properties[3];
        return (e_2) _prefs.getValue();
    }

    public final e_2<String> getUsername() {
        l.f_2 _prefs = usernameDelegate;
        l.c0.g_2 property = properties[4];
        return (e_2) _prefs.getValue();
    }

    public final e_2<Boolean> isAccountBlocked() {
        l.f_2 _prefs = isAccountBlockedDelegate;
        l.c0.g_2 property = properties[8];
        return (e_2) _prefs.getValue();
    }

    public final e_2<Boolean> isFirstUse() {
        l.f_2 _prefs = isFirstUseDelegate;
        l.c0.g_2 property = properties[6];
        return (e_2) _prefs.getValue();
    }

    public final e_2<Boolean> isFirstUseTickets() {
        l.f_2 _prefs = isFirstUseTicketsDelegate;
        l.c0.g_2 property = properties[7];
        return (e_2) _prefs.getValue();
    }

    static {
        // Built in the same order as the properties array below. Keep the two in step with the
        // getters' slot numbers.
        k_2 sharedPrefsProperty = new k_2(m_2.a(PreferencesProvider.class), "sharedPrefs", "getSharedPrefs()Landroid/content/SharedPreferences;");
        m_2.a(sharedPrefsProperty);
        k_2 rxSharedPrefsProperty = new k_2(m_2.a(PreferencesProvider.class), "rxSharedPrefs", "getRxSharedPrefs()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;");
        m_2.a(rxSharedPrefsProperty);
        k_2 deviceIdProperty = new k_2(m_2.a(PreferencesProvider.class), "deviceId", "getDeviceId()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(deviceIdProperty);
        k_2 userIdProperty = new k_2(m_2.a(PreferencesProvider.class), "userId", "getUserId()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(userIdProperty);
        k_2 usernameProperty = new k_2(m_2.a(PreferencesProvider.class), "username", "getUsername()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(usernameProperty);
        k_2 emailAddressProperty = new k_2(m_2.a(PreferencesProvider.class), "emailAddress", "getEmailAddress()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(emailAddressProperty);
        k_2 isFirstUseProperty = new k_2(m_2.a(PreferencesProvider.class), "isFirstUse", "isFirstUse()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(isFirstUseProperty);
        k_2 isFirstUseTicketsProperty = new k_2(m_2.a(PreferencesProvider.class), "isFirstUseTickets", "isFirstUseTickets()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(isFirstUseTicketsProperty);
        k_2 isAccountBlockedProperty = new k_2(m_2.a(PreferencesProvider.class), "isAccountBlocked", "isAccountBlocked()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(isAccountBlockedProperty);
        k_2 lastSyncTimeProperty = new k_2(m_2.a(PreferencesProvider.class), "lastSyncTime", "getLastSyncTime()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(lastSyncTimeProperty);
        k_2 showRouteWarningProperty = new k_2(m_2.a(PreferencesProvider.class), "showRouteWarning", "getShowRouteWarning()Lcom/f2prateek/rx/preferences2/Preference;");
        m_2.a(showRouteWarningProperty);
        properties = new l.c0.g_2[]{sharedPrefsProperty, rxSharedPrefsProperty, deviceIdProperty, userIdProperty, usernameProperty, emailAddressProperty, isFirstUseProperty, isFirstUseTicketsProperty, isAccountBlockedProperty, lastSyncTimeProperty, showRouteWarningProperty};
        // instance must be set before the delegates, because every factory's b() reads
        // PreferencesProvider.instance.
        instance = new PreferencesProvider();
        sharedPrefsDelegate = l.g_2.a(SharedPrefsFactory.instance);
        rxSharedPrefsDelegate = l.g_2.a(RxSharedPrefsFactory.instance);
        deviceIdDelegate = l.g_2.a(DeviceIdPreferenceFactory.instance);
        userIdDelegate = l.g_2.a(UserIdPreferenceFactory.instance);
        usernameDelegate = l.g_2.a(UsernamePreferenceFactory.instance);
        emailAddressDelegate = l.g_2.a(EmailPreferenceFactory.instance);
        isFirstUseDelegate = l.g_2.a(FirstUsePreferenceFactory.instance);
        isFirstUseTicketsDelegate = l.g_2.a(FirstUseTicketsPreferenceFactory.instance);
        isAccountBlockedDelegate = l.g_2.a(AccountBlockedPreferenceFactory.instance);
        lastSyncTimeDelegate = l.g_2.a(LastSyncPreferenceFactory.instance);
        showRouteWarningDelegate = l.g_2.a(ShowRouteWarningPreferenceFactory.instance);
    }

    /**
     * Static bridges let the factories outside this class reach the private getters.
     */
    public static final SharedPreferences sharedPrefsOf(PreferencesProvider provider) {
        return provider.getSharedPrefs();
    }

    public static final g_2 rxSharedPrefsOf(PreferencesProvider provider) {
        return provider.getRxSharedPrefs();
    }
}
