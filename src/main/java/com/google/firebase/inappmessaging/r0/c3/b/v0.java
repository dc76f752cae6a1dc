package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.r0.a2;

public class v0 {
  /**
   * Builds a new a2 on every call and keeps no reference, so each caller gets its own client and
   * sink.
   */
  static a2 a(
      g.d.d.c firebaseApp,
      g.d.a.a.f_2 transportFactory,
      com.google.firebase.analytics.a.a analytics,
      FirebaseInstanceId firebaseInstanceId,
      com.google.firebase.inappmessaging.r0.d3.a storageHandle,
      com.google.firebase.inappmessaging.r0.o_2 clientAppInfo) {
    // The payload is already serialized, so it is passed through unchanged.
    g.d.a.a.e_2 sink = transportFactory.a("731", byte[].class, bytes -> bytes);
    return new a2(
        u0.a(sink),
        analytics,
        firebaseApp,
        firebaseInstanceId,
        storageHandle,
        clientAppInfo);
  }
}
