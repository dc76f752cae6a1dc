/*
 * Builds the header interceptor for the no-auth client from the device-id preference alone, with
 * no access-token preference.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.HeaderInterceptor;

final class NoAuthHeaderInterceptorProvider extends kotlin.jvm.internal.Lambda<HeaderInterceptor> implements kotlin.jvm.functions.Function0<HeaderInterceptor> {

   public static final NoAuthHeaderInterceptorProvider INSTANCE;


   @Override
   public final HeaderInterceptor invoke() {
      PreferencesProvider preferences = PreferencesProvider.instance;
      com.f2prateek.rx.preferences2.Preference<String> deviceId = preferences.getDeviceId();
      // Null-checked with a label naming the preference; the return below uses Kotlin's
      // default-argument constructor, where mask 2 marks the second parameter as defaulted, so the
      // null passed for it gives way to HeaderInterceptor's own default.
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(deviceId, "PreferenceModule.deviceId");
      // the second argument is left to its default value
      return new HeaderInterceptor(deviceId, (com.f2prateek.rx.preferences2.Preference<String>)null, 2, null);
   }

   static {
      NoAuthHeaderInterceptorProvider provider = new NoAuthHeaderInterceptorProvider();
      INSTANCE = provider;
   }

   NoAuthHeaderInterceptorProvider() {
      super(0);
   }
}
