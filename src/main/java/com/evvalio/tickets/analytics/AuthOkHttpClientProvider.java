/*
 * Builds the OkHttp client behind the authenticated Retrofit: a disk cache in the app cache
 * directory, the shared logging interceptor, 150-second timeouts, the auth header interceptor as a
 * network interceptor, and the logout interceptor. It runs once, from ApiModule's authOkHttpClient
 * lazy, and pulls the three interceptor lazies in turn.
 */
package com.evvalio.tickets.analytics;

import android.app.Application;

import com.evvalio.tickets.data.api.HeaderInterceptor;
import com.evvalio.tickets.data.api.LogoutInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class AuthOkHttpClientProvider extends kotlin.jvm.internal.Lambda<OkHttpClient> implements kotlin.jvm.functions.Function0<OkHttpClient> {

   public static final AuthOkHttpClientProvider INSTANCE;


   @Override
   public final OkHttpClient invoke() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      File cacheDir = application.getCacheDir();
      // Cache limit of 10,485,760 bytes, that is 10 MiB.
      Cache cache = new Cache(cacheDir, (long)10485760);
      builder = builder.cache(cache);
      ApiModule loggingModule = ApiModule.instance;
      HttpLoggingInterceptor loggingInterceptor = ApiModule.access$getLoggingInterceptor(loggingModule);
      // Added before the logout interceptor, so logging wraps it: requests are logged before
      // logout handling and responses after it.
      builder = builder.addInterceptor((Interceptor)loggingInterceptor);
      OkHttpClient.Builder withReadTimeout = builder.readTimeout(150L, TimeUnit.SECONDS);
      OkHttpClient.Builder withWriteTimeout = withReadTimeout.writeTimeout(150L, TimeUnit.SECONDS);
      OkHttpClient.Builder withConnectTimeout = withWriteTimeout.connectTimeout(150L, TimeUnit.SECONDS);
      ApiModule headerModule = ApiModule.instance;
      HeaderInterceptor headerInterceptor = ApiModule.access$getAuthHeaderInterceptor(headerModule);
      // As a network interceptor this runs after the application interceptors and only on real
      // network calls, so responses served from the cache skip it and the logging above does not
      // show headers it adds.
      withConnectTimeout = withConnectTimeout.addNetworkInterceptor((Interceptor)headerInterceptor);
      ApiModule logoutModule = ApiModule.instance;
      LogoutInterceptor logoutInterceptor = ApiModule.access$getLogoutInterceptor(logoutModule);
      return withConnectTimeout.addInterceptor((Interceptor)logoutInterceptor).build();
   }

   static {
      AuthOkHttpClientProvider provider = new AuthOkHttpClientProvider();
      INSTANCE = provider;
   }

   AuthOkHttpClientProvider() {
      super(0);
   }
}
