/*
 * Adapts a byte-array transport to the a2.b send callback: each payload passed to a is wrapped as
 * a data event and handed to the transport.
 */
package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.inappmessaging.r0.a2;

final class u0 implements a2.b {
  private final com.google.android.datatransport.Transport<byte[]> a;

  private u0(com.google.android.datatransport.Transport<byte[]> sink) {
    this.a = sink;
  }

  public static a2.b a(com.google.android.datatransport.Transport<byte[]> sink) {
    return new u0(sink);
  }

  @Override
  public void a(byte[] response) {
    a.send(com.google.android.datatransport.Event.ofData(response));
  }
}
