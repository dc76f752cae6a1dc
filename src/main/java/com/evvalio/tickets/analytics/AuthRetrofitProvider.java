/*
 * Builds the Retrofit used by the account, configuration, payment, tickets and voucher services:
 * base URL from the tickets.backend.url system property or a fallback, Gson bodies, RxJava 2
 * return types, and the auth OkHttp client.
 */
package com.evvalio.tickets.analytics;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

final class AuthRetrofitProvider extends kotlin.jvm.internal.Lambda<Retrofit> implements kotlin.jvm.functions.Function0<Retrofit> {

   public static final AuthRetrofitProvider INSTANCE;


   @Override
   public final Retrofit invoke() {
      Retrofit.Builder builder = new Retrofit.Builder();
      // Retrofit rejects a base URL whose path does not end in a slash, so any value set for this
      // property must end with one; it is read only once, when this lazy first runs.
      Retrofit.Builder withBaseUrl = builder.baseUrl(System.getProperty("tickets.backend.url", "https://tickets-backend.example/"));
      GsonConverterFactory converterFactory = GsonConverterFactory.create();
      withBaseUrl = withBaseUrl.addConverterFactory((Converter.Factory)converterFactory);
      CallAdapter.Factory callAdapterFactory = (CallAdapter.Factory)RxJava2CallAdapterFactory.create();
      withBaseUrl = withBaseUrl.addCallAdapterFactory(callAdapterFactory);
      ApiModule module = ApiModule.instance;
      // Reading the client here triggers its lazy build, which needs both AppHolder fields.
      OkHttpClient client = ApiModule.access$getAuthOkHttpClient(module);
      return withBaseUrl.client(client).build();
   }

   static {
      AuthRetrofitProvider provider = new AuthRetrofitProvider();
      INSTANCE = provider;
   }

   AuthRetrofitProvider() {
      super(0);
   }
}
