/*
 * Builds the a2 client, sending its already serialized payloads through a byte-array transport
 * taken from the factory and passing the other dependencies straight through.
 */
package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.inappmessaging.r0.a2;

public class v0 {
  static a2 a(
      com.google.firebase.FirebaseApp firebaseApp,
      com.google.android.datatransport.TransportFactory transportFactory,
      com.google.firebase.analytics.connector.AnalyticsConnector analytics,
      FirebaseInstanceId firebaseInstanceId,
      com.google.firebase.inappmessaging.r0.d3.a storageHandle,
      com.google.firebase.inappmessaging.r0.o_2 clientAppInfo) {
    // The payload is already serialized, so it is passed through unchanged.
    com.google.android.datatransport.Transport<byte[]> sink = transportFactory.getTransport("731", byte[].class, bytes -> bytes);
    // The transport is wrapped by u0, so a2 sees only the send callback.
    return new a2(
        u0.a(sink),
        analytics,
        firebaseApp,
        firebaseInstanceId,
        storageHandle,
        clientAppInfo);
  }
}
