package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.LogoutInterceptor;
import com.evvalio.tickets.repository.Refreshable;

import android.app.Application;

final class LogoutInterceptorProvider extends l.z.d.i_2<LogoutInterceptor> implements l.z.c.a<LogoutInterceptor> {

   public static final LogoutInterceptorProvider INSTANCE;


   /**
    * Needs the application, access token, username, user id and the userInvalid Refreshable. Both
    * AppHolder fields must be set first, or their getters throw NullPointerException.
    */
   @Override
   public final LogoutInterceptor b() {
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      AuthTokenStore tokenStore = AuthTokenStore.instance;
      g.c.a.a.e_2<String> accessToken = tokenStore.getAccessToken();
      PreferenceModule usernamePreferences = PreferenceModule.instance;
      g.c.a.a.e_2<String> username = usernamePreferences.getUsername();
      l.z.d.h_2.a(username, "PreferenceModule.username");
      PreferenceModule userIdPreferences = PreferenceModule.instance;
      g.c.a.a.e_2<String> userId = userIdPreferences.getUserId();
      l.z.d.h_2.a(userId, "PreferenceModule.userId");
      AppHolder userHolder = AppHolder.INSTANCE;
      Refreshable userInvalid = userHolder.getUserInvalid();
      return new LogoutInterceptor(application, accessToken, username, userId, userInvalid);
   }

   static {
      LogoutInterceptorProvider provider = new LogoutInterceptorProvider();
      INSTANCE = provider;
   }

   LogoutInterceptorProvider() {
      super(0);
   }
}
