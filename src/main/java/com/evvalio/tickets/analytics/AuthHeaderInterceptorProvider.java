package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.HeaderInterceptor;

final class AuthHeaderInterceptorProvider extends kotlin.jvm.internal.Lambda<HeaderInterceptor> implements kotlin.jvm.functions.Function0<HeaderInterceptor> {

   public static final AuthHeaderInterceptorProvider INSTANCE;


   /**
    * Header interceptor for the auth client, built from the device id plus the stored access
    * token. Only deviceId goes through the kotlin.jvm.internal.Intrinsics.areEqual call.
    */
   @Override
   public final HeaderInterceptor invoke() {
      PreferencesProvider preferences = PreferencesProvider.instance;
      com.f2prateek.rx.preferences2.Preference<String> deviceId = preferences.getDeviceId();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(deviceId, "PreferenceModule.deviceId");
      AuthTokenStore tokenStore = AuthTokenStore.INSTANCE;
      com.f2prateek.rx.preferences2.Preference<String> accessToken = tokenStore.getAccessToken();
      return new HeaderInterceptor(deviceId, accessToken);
   }

   static {
      AuthHeaderInterceptorProvider provider = new AuthHeaderInterceptorProvider();
      INSTANCE = provider;
   }

   AuthHeaderInterceptorProvider() {
      super(0);
   }
}
