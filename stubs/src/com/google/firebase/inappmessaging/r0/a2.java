// Stand-in for Firebase In-App Messaging's internal metrics logger client (r0.a2) and its engagement
// logger interface (a2.b); firebase-inappmessaging is not served. Only what r0.c3.b calls: the
// constructor (which keeps nothing, as nothing here logs) and a2.b.
package com.google.firebase.inappmessaging.r0;

import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.connector.AnalyticsConnector;
import com.google.firebase.iid.FirebaseInstanceId;

public class a2 {

  /** Receives each serialized engagement metric. */
  public interface b {
    void a(byte[] bytes);
  }

  public a2(
      b engagementLogger,
      AnalyticsConnector analytics,
      FirebaseApp firebaseApp,
      FirebaseInstanceId firebaseInstanceId,
      com.google.firebase.inappmessaging.r0.d3.a clock,
      o_2 developerListenerManager) {}
}
