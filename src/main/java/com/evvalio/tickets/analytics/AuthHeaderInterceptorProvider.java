package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.HeaderInterceptor;

final class AuthHeaderInterceptorProvider extends l.z.d.i_2<HeaderInterceptor> implements l.z.c.a<HeaderInterceptor> {

   public static final AuthHeaderInterceptorProvider INSTANCE;


   /**
    * Header interceptor for the auth client, built from the device id plus the stored access
    * token. Only deviceId goes through the l.z.d.h_2.a call.
    */
   @Override
   public final HeaderInterceptor b() {
      PreferenceModule preferences = PreferenceModule.instance;
      g.c.a.a.e_2<String> deviceId = preferences.getDeviceId();
      l.z.d.h_2.a(deviceId, "PreferenceModule.deviceId");
      AuthTokenStore tokenStore = AuthTokenStore.instance;
      g.c.a.a.e_2<String> accessToken = tokenStore.getAccessToken();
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
