/*
 * Supplies the in-app messaging host name and opens a gRPC channel to any target it is given.
 */
package com.google.firebase.inappmessaging.r0.c3.b;

public class w {

  public io.grpc.Channel a(String host) {
    return io.grpc.ManagedChannelBuilder.forTarget(host).build();
  }

  public String a() {
    return "firebaseinappmessaging.googleapis.com";
  }
}
