/*
 * Builds the Retrofit used by RouteService: the same base-URL property, Gson converter and RxJava
 * 2 adapter as the auth Retrofit, but backed by the no-auth client, so calls get the
 * device-id-only header interceptor and no logout interceptor.
 */
package com.evvalio.tickets.analytics;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

final class NoAuthRetrofitProvider extends kotlin.jvm.internal.Lambda<Retrofit> implements kotlin.jvm.functions.Function0<Retrofit> {

   public static final NoAuthRetrofitProvider INSTANCE;


   @Override
   public final Retrofit invoke() {
      Retrofit.Builder builder = new Retrofit.Builder();
      // An overriding value must end in a slash or Retrofit rejects it; it is read once, when the
      // lazy first runs.
      Retrofit.Builder withBaseUrl = builder.baseUrl(System.getProperty("tickets.backend.url", "https://tickets-backend.example/"));
      GsonConverterFactory converterFactory = GsonConverterFactory.create();
      withBaseUrl = withBaseUrl.addConverterFactory((Converter.Factory)converterFactory);
      CallAdapter.Factory callAdapterFactory = (CallAdapter.Factory)RxJava2CallAdapterFactory.create();
      withBaseUrl = withBaseUrl.addCallAdapterFactory(callAdapterFactory);
      ApiModule module = ApiModule.instance;
      OkHttpClient client = ApiModule.access$getNoAuthOkHttpClient(module);
      return withBaseUrl.client(client).build();
   }

   static {
      NoAuthRetrofitProvider provider = new NoAuthRetrofitProvider();
      INSTANCE = provider;
   }

   NoAuthRetrofitProvider() {
      super(0);
   }
}
