/*
 * Builds the OkHttp client behind the no-auth Retrofit used by RouteService: disk cache, shared
 * logging interceptor, 150-second timeouts, and the no-auth header interceptor as a network
 * interceptor, but no logout interceptor. It runs once, from ApiModule's noAuthOkHttpClient lazy,
 * and needs only AppHolder's application.
 */
package com.evvalio.tickets.analytics;

import android.app.Application;

import com.evvalio.tickets.data.api.HeaderInterceptor;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

final class NoAuthOkHttpClientProvider extends kotlin.jvm.internal.Lambda<OkHttpClient> implements kotlin.jvm.functions.Function0<OkHttpClient> {

   public static final NoAuthOkHttpClientProvider INSTANCE;


   @Override
   public final OkHttpClient invoke() {
      OkHttpClient.Builder builder = new OkHttpClient.Builder();
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      File cacheDir = application.getCacheDir();
      // 10,485,760-byte (10 MiB) cache limit, equal to the other clients.
      Cache cache = new Cache(cacheDir, (long)10485760);
      builder = builder.cache(cache);
      ApiModule loggingModule = ApiModule.instance;
      HttpLoggingInterceptor loggingInterceptor = ApiModule.access$getLoggingInterceptor(loggingModule);
      builder = builder.addInterceptor((Interceptor)loggingInterceptor);
      OkHttpClient.Builder withReadTimeout = builder.readTimeout(150L, TimeUnit.SECONDS);
      OkHttpClient.Builder withWriteTimeout = withReadTimeout.writeTimeout(150L, TimeUnit.SECONDS);
      OkHttpClient.Builder withConnectTimeout = withWriteTimeout.connectTimeout(150L, TimeUnit.SECONDS);
      ApiModule headerModule = ApiModule.instance;
      HeaderInterceptor headerInterceptor = ApiModule.access$getNoAuthHeaderInterceptor(headerModule);
      // As a network interceptor it runs only when a request goes to the network, after logging,
      // so cache hits skip it and logged requests lack the headers it adds.
      return withConnectTimeout.addNetworkInterceptor((Interceptor)headerInterceptor).build();
   }

   static {
      NoAuthOkHttpClientProvider provider = new NoAuthOkHttpClientProvider();
      INSTANCE = provider;
   }

   NoAuthOkHttpClientProvider() {
      super(0);
   }
}
