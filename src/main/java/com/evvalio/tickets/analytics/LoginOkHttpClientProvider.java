/*
 * Builds the OkHttp client behind the login Retrofit, matching the other clients in cache, logging
 * and 150-second timeouts but with no header or logout interceptor.
 */
package com.evvalio.tickets.analytics;

import android.app.Application;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class LoginOkHttpClientProvider extends kotlin.jvm.internal.Lambda<OkHttpClient> implements kotlin.jvm.functions.Function0<OkHttpClient> {

   public static final LoginOkHttpClientProvider INSTANCE;


   @Override
   public final OkHttpClient invoke() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      File cacheDir = application.getCacheDir();
      // 10,485,760-byte (10 MiB) limit, the same as the other two clients.
      Cache cache = new Cache(cacheDir, (long)10485760);
      builder = builder.cache(cache);
      ApiModule module = ApiModule.instance;
      HttpLoggingInterceptor loggingInterceptor = ApiModule.access$getLoggingInterceptor(module);
      // Logging is the only interceptor on this client; at Level.BODY it records full login
      // requests and responses.
      builder = builder.addInterceptor((Interceptor)loggingInterceptor);
      OkHttpClient.Builder withReadTimeout = builder.readTimeout(150L, TimeUnit.SECONDS);
      OkHttpClient.Builder withWriteTimeout = withReadTimeout.writeTimeout(150L, TimeUnit.SECONDS);
      // OkHttp builder methods return the same builder, so the renamed locals all point at one
      // object.
      return withWriteTimeout.connectTimeout(150L, TimeUnit.SECONDS).build();
   }

   static {
      LoginOkHttpClientProvider provider = new LoginOkHttpClientProvider();
      INSTANCE = provider;
   }

   LoginOkHttpClientProvider() {
      super(0);
   }
}
