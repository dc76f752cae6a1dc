/*
 * Holds the app's access and refresh tokens as reactive string preferences in a singleton. The
 * static initializer creates lazy delegates for the plain preferences file and for its Rx wrapper.
 * It then reads the Rx wrapper at once to build both token preferences, so the file is opened when
 * the class is loaded, not on first token access. RxPrefsProvider reaches back into this class
 * through accessPrefs to get the file it wraps.
 */
package com.evvalio.tickets.analytics;

import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.f2prateek.rx.preferences2.RxSharedPreferences;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class AuthTokenStore {
    static final KProperty[] DELEGATED_PROPERTIES;
    public static final AuthTokenStore INSTANCE;
    private static final Lazy prefsDelegate;
    private static final Lazy rxDelegate;
    private static final Preference<String> accessToken;
    private static final Preference<String> refreshToken;

    static {
        // The property references keep declaration order: index 0 is token storage, 1 is prefs and
        // 2 is rx, and the getters below look up their entry by these indexes.
        KProperty[] properties = new KProperty[3];
        PropertyReference1Impl tokenStorageProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(AuthTokenStore.class), "tokenStorage",
                "getTokenStorage()Lapp/raybritton/tokenstorage/RxTokenStorage;");
        Reflection.property1(tokenStorageProperty);
        properties[0] = tokenStorageProperty;
        PropertyReference1Impl prefsProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(AuthTokenStore.class), "prefs",
                "getPrefs()Landroid/content/SharedPreferences;");
        Reflection.property1(prefsProperty);
        properties[1] = prefsProperty;
        PropertyReference1Impl rxProperty = new PropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(AuthTokenStore.class), "rx",
                "getRx()Lcom/f2prateek/rx/preferences2/RxSharedPreferences;");
        Reflection.property1(rxProperty);
        properties[2] = rxProperty;
        DELEGATED_PROPERTIES = properties;
        // INSTANCE has to exist before the token preferences are built, because getRx is an
        // instance method reached through it and RxPrefsProvider passes it to accessPrefs.
        INSTANCE = new AuthTokenStore();
        // The token storage delegate is created but never kept or read.
        LazyKt.lazy(TokenStorageProvider.INSTANCE);
        // Both delegates must be assigned before the lines below call getRx. If either came later,
        // class loading would read a null delegate, either directly in getRx or through
        // RxPrefsProvider calling getPrefs.
        prefsDelegate = LazyKt.lazy(AuthPrefsProvider.INSTANCE);
        rxDelegate = LazyKt.lazy(RxPrefsProvider.INSTANCE);
        // Each Preference is a live view of its key, so a token written later is seen by later
        // reads through the same object.
        accessToken = INSTANCE.getRx().getString("access");
        refreshToken = INSTANCE.getRx().getString("refresh");
    }

    private AuthTokenStore() {}

    /**
     * This static bridge lets RxPrefsProvider, a separate class, reach the private getPrefs
     * getter.
     */
    public static final SharedPreferences accessPrefs(AuthTokenStore authTokenStore) {
        return authTokenStore.getPrefs();
    }

    public final Preference<String> getRefreshToken() {
        return refreshToken;
    }

    public final Preference<String> getAccessToken() {
        return accessToken;
    }

    /**
     * Returns the cached SharedPreferences and builds it through AuthPrefsProvider on the first
     * call only.
     */
    private final SharedPreferences getPrefs() {
        Lazy delegate = prefsDelegate;
        KProperty property = DELEGATED_PROPERTIES[1];
        return (SharedPreferences) delegate.getValue();
    }

    /**
     * Returns the cached RxSharedPreferences; its first call also forces getPrefs through
     * RxPrefsProvider.
     */
    private final RxSharedPreferences getRx() {
        Lazy delegate = rxDelegate;
        KProperty property = DELEGATED_PROPERTIES[2];
        return (RxSharedPreferences) delegate.getValue();
    }
}
