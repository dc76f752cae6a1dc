package com.google.firebase.inappmessaging.r0.c3.b;

public class w {

  /**
   * Nothing here caches the channel; every call builds one from the host again.
   */
  public j.a.e_2 a(String host) {
    return j.a.q0.a(host).a();
  }

  public String a() {
    return "firebaseinappmessaging.googleapis.com";
  }
}
