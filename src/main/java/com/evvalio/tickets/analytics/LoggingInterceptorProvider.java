/*
 * Builds the single HTTP logging interceptor shared by all three clients, sending its lines to
 * TimberLogger and choosing the level from the app's debuggable flag.
 */
package com.evvalio.tickets.analytics;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import okhttp3.logging.HttpLoggingInterceptor;

final class LoggingInterceptorProvider extends kotlin.jvm.internal.Lambda<HttpLoggingInterceptor> implements kotlin.jvm.functions.Function0<HttpLoggingInterceptor> {

   public static final LoggingInterceptorProvider INSTANCE;


   @Override
   public final HttpLoggingInterceptor invoke() {
      HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor((HttpLoggingInterceptor.Logger)TimberLogger.INSTANCE);
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      // Example: an app marked debuggable has FLAG_DEBUGGABLE set, the AND is nonzero and full
      // bodies are logged; otherwise it is zero and Level.NONE logs nothing.
      boolean debuggable = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
      return interceptor.setLevel(debuggable ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
   }

   static {
      LoggingInterceptorProvider provider = new LoggingInterceptorProvider();
      INSTANCE = provider;
   }

   LoggingInterceptorProvider() {
      super(0);
   }
}
