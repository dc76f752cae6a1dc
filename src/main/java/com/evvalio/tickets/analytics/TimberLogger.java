package com.evvalio.tickets.analytics;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Logger for the HTTP logging interceptor. Each message is passed unchanged to timber.log.Timber.i.
 */
final class TimberLogger implements HttpLoggingInterceptor.Logger {

   public static final TimberLogger INSTANCE;


   @Override
   public final void log(String message) {
      timber.log.Timber.i(message);
   }

   static {
      TimberLogger logger = new TimberLogger();
      INSTANCE = logger;
   }
}
