/*
 * Dagger factory for the a2 client. It holds one provider for each of six dependencies. get pulls
 * an instance from each provider in constructor order and passes them to the static a, which
 * builds the client through v0 and rejects a null result. The static overload that takes providers
 * only wraps them in a new factory.
 */
package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.r0.a2;

public final class w0 implements dagger.internal.Factory<a2> {

  /**
   * Fields a through f feed the builder's six parameters in the same order.
   */
  private final javax.inject.Provider<com.google.firebase.FirebaseApp> a;
  private final javax.inject.Provider<com.google.android.datatransport.TransportFactory> b;
  private final javax.inject.Provider<com.google.firebase.analytics.connector.AnalyticsConnector> c;
  private final javax.inject.Provider<FirebaseInstanceId> d;
  private final javax.inject.Provider<com.google.firebase.inappmessaging.r0.d3.a> e;

  private final javax.inject.Provider<com.google.firebase.inappmessaging.r0.o_2> f;

  public w0(
      javax.inject.Provider<com.google.firebase.FirebaseApp> appProvider,
      javax.inject.Provider<com.google.android.datatransport.TransportFactory> transportProvider,
      javax.inject.Provider<com.google.firebase.analytics.connector.AnalyticsConnector> analyticsProvider,
      javax.inject.Provider<FirebaseInstanceId> instanceIdProvider,
      javax.inject.Provider<com.google.firebase.inappmessaging.r0.d3.a> storageProvider,
      javax.inject.Provider<com.google.firebase.inappmessaging.r0.o_2> managerProvider) {

    this.a = appProvider;
    this.b = transportProvider;
    this.c = analyticsProvider;
    this.d = instanceIdProvider;
    this.e = storageProvider;
    this.f = managerProvider;
  }

  /**
   * Creates a factory without resolving any provider; nothing is fetched until get is called.
   */
  public static w0 a(
      javax.inject.Provider<com.google.firebase.FirebaseApp> firebaseAppProvider,
      javax.inject.Provider<com.google.android.datatransport.TransportFactory> transportFactoryProvider,
      javax.inject.Provider<com.google.firebase.analytics.connector.AnalyticsConnector> analyticsProvider,
      javax.inject.Provider<FirebaseInstanceId> firebaseInstanceIdProvider,
      javax.inject.Provider<com.google.firebase.inappmessaging.r0.d3.a> storageHandleProvider,
      javax.inject.Provider<com.google.firebase.inappmessaging.r0.o_2> clientAppInfoProvider) {
    return new w0(
        firebaseAppProvider,
        transportFactoryProvider,
        analyticsProvider,
        firebaseInstanceIdProvider,
        storageHandleProvider,
        clientAppInfoProvider);
  }

  /**
   * Builds the client directly from instances that are already resolved, so the providers are not
   * needed.
   */
  public static a2 a(
      com.google.firebase.FirebaseApp firebaseApp,
      com.google.android.datatransport.TransportFactory transportFactory,
      com.google.firebase.analytics.connector.AnalyticsConnector analytics,
      FirebaseInstanceId firebaseInstanceId,
      com.google.firebase.inappmessaging.r0.d3.a storageHandle,
      com.google.firebase.inappmessaging.r0.o_2 clientAppInfo) {
    a2 client =
        v0.a(
            firebaseApp,
            transportFactory,
            analytics,
            firebaseInstanceId,
            storageHandle,
            clientAppInfo);
    // A null from v0 fails here with a NullPointerException carrying this message instead of being
    // returned.
    dagger.internal.Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public a2 get() {
    // Each call resolves all six providers again and builds a new a2.
    return a(
        a.get(),
        b.get(),
        c.get(),
        d.get(),
        e.get(),
        f.get());
  }
}
