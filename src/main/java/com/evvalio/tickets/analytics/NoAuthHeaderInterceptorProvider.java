package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.HeaderInterceptor;

final class NoAuthHeaderInterceptorProvider extends l.z.d.i_2<HeaderInterceptor> implements l.z.c.a<HeaderInterceptor> {

   public static final NoAuthHeaderInterceptorProvider INSTANCE;


   /**
    * Header interceptor for the no-auth client. It gets the device id but no access token, unlike
    * AuthHeaderInterceptorProvider.
    */
   @Override
   public final HeaderInterceptor b() {
      PreferenceModule preferences = PreferenceModule.instance;
      g.c.a.a.e_2<String> deviceId = preferences.getDeviceId();
      l.z.d.h_2.a(deviceId, "PreferenceModule.deviceId");
      // the second argument is left to its default value
      return new HeaderInterceptor(deviceId, (g.c.a.a.e_2<String>)null, 2, null);
   }

   static {
      NoAuthHeaderInterceptorProvider provider = new NoAuthHeaderInterceptorProvider();
      INSTANCE = provider;
   }

   NoAuthHeaderInterceptorProvider() {
      super(0);
   }
}
