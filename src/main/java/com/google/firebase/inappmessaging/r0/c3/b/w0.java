package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.r0.a2;

/**
 * Each get() reads all six providers again and builds a new a2, so this binding alone gives no
 * single shared instance.
 */
public final class w0 implements h.b.c<a2> {

  private final k.a.a<g.d.d.c> a;
  private final k.a.a<g.d.a.a.f_2> b;
  private final k.a.a<com.google.firebase.analytics.a.a> c;
  private final k.a.a<FirebaseInstanceId> d;
  private final k.a.a<com.google.firebase.inappmessaging.r0.d3.a> e;

  private final k.a.a<com.google.firebase.inappmessaging.r0.o_2> f;

  public w0(
      k.a.a<g.d.d.c> appProvider,
      k.a.a<g.d.a.a.f_2> transportProvider,
      k.a.a<com.google.firebase.analytics.a.a> analyticsProvider,
      k.a.a<FirebaseInstanceId> instanceIdProvider,
      k.a.a<com.google.firebase.inappmessaging.r0.d3.a> storageProvider,
      k.a.a<com.google.firebase.inappmessaging.r0.o_2> managerProvider) {

    this.a = appProvider;
    this.b = transportProvider;
    this.c = analyticsProvider;
    this.d = instanceIdProvider;
    this.e = storageProvider;
    this.f = managerProvider;
  }

  public static w0 a(
      k.a.a<g.d.d.c> firebaseAppProvider,
      k.a.a<g.d.a.a.f_2> transportFactoryProvider,
      k.a.a<com.google.firebase.analytics.a.a> analyticsProvider,
      k.a.a<FirebaseInstanceId> firebaseInstanceIdProvider,
      k.a.a<com.google.firebase.inappmessaging.r0.d3.a> storageHandleProvider,
      k.a.a<com.google.firebase.inappmessaging.r0.o_2> clientAppInfoProvider) {
    return new w0(
        firebaseAppProvider,
        transportFactoryProvider,
        analyticsProvider,
        firebaseInstanceIdProvider,
        storageHandleProvider,
        clientAppInfoProvider);
  }

  /**
   * Static form of get(), for callers that already hold the six values rather than their
   * providers.
   */
  public static a2 a(
      g.d.d.c firebaseApp,
      g.d.a.a.f_2 transportFactory,
      com.google.firebase.analytics.a.a analytics,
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
    h.b.f_2.a(client, "Cannot return null from a non-@Nullable @Provides method");
    return client;
  }

  @Override
  public a2 get() {
    // Providers are read a to f in constructor order, so any side effects of their get() calls
    // happen in that order.
    return a(
        a.get(),
        b.get(),
        c.get(),
        d.get(),
        e.get(),
        f.get());
  }
}
