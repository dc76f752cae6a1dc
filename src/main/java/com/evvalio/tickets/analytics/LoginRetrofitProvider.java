/*
 * Builds the Retrofit used by AuthorizationService: base URL from the tickets.login.url system
 * property or a fallback, Gson bodies, RxJava 2 return types, and the login OkHttp client.
 */
package com.evvalio.tickets.analytics;

import okhttp3.OkHttpClient;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

final class LoginRetrofitProvider extends kotlin.jvm.internal.Lambda<Retrofit> implements kotlin.jvm.functions.Function0<Retrofit> {

   public static final LoginRetrofitProvider INSTANCE;


   @Override
   public final Retrofit invoke() {
      Retrofit.Builder builder = new Retrofit.Builder();
      // Any override must end in a slash, since Retrofit rejects a base URL path without one; it
      // is read once, when this lazy first runs, so later property changes have no effect.
      Retrofit.Builder withBaseUrl = builder.baseUrl(System.getProperty("tickets.login.url", "https://login.microsoftonline.com/"));
      GsonConverterFactory converterFactory = GsonConverterFactory.create();
      withBaseUrl = withBaseUrl.addConverterFactory((Converter.Factory)converterFactory);
      CallAdapter.Factory callAdapterFactory = (CallAdapter.Factory)RxJava2CallAdapterFactory.create();
      withBaseUrl = withBaseUrl.addCallAdapterFactory(callAdapterFactory);
      ApiModule module = ApiModule.instance;
      OkHttpClient client = ApiModule.access$getLoginOkHttpClient(module);
      return withBaseUrl.client(client).build();
   }

   static {
      LoginRetrofitProvider provider = new LoginRetrofitProvider();
      INSTANCE = provider;
   }

   LoginRetrofitProvider() {
      super(0);
   }
}
