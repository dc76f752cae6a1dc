package com.evvalio.tickets.analytics;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logger for the HTTP logging interceptor. Each message is passed unchanged to q.a.a.c.
 */
final class TimberLogger implements HttpLoggingInterceptor.Logger {

   public static final TimberLogger INSTANCE;


   @Override
   public final void log(String message) {
      q.a.a.c(message);
   }

   static {
      TimberLogger logger = new TimberLogger();
      INSTANCE = logger;
   }
}
