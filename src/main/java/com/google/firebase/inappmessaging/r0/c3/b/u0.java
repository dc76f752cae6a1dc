package com.google.firebase.inappmessaging.r0.c3.b;

import com.google.firebase.inappmessaging.r0.a2;

/**
 * Adapts a sink to a2.b; every response array goes to it.
 */
final class u0 implements a2.b {
  private final g.d.a.a.e_2 a;

  private u0(g.d.a.a.e_2 sink) {
    this.a = sink;
  }

  public static a2.b a(g.d.a.a.e_2 sink) {
    return new u0(sink);
  }

  @Override
  public void a(byte[] response) {
    a.a(g.d.a.a.b.a(response));
  }
}
