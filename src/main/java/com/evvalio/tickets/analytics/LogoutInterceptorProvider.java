/*
 * Builds the logout interceptor used only by the auth client, handing it the Application, the
 * stored access token, the username and user-id preferences, and AppHolder's userInvalid. It runs
 * on the first build of the auth client, so both AppHolder fields must be set by then.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.LogoutInterceptor;
import com.evvalio.tickets.repository.Refreshable;

import android.app.Application;

final class LogoutInterceptorProvider extends kotlin.jvm.internal.Lambda<LogoutInterceptor> implements kotlin.jvm.functions.Function0<LogoutInterceptor> {

   public static final LogoutInterceptorProvider INSTANCE;


   @Override
   public final LogoutInterceptor invoke() {
      AppHolder appHolder = AppHolder.INSTANCE;
      Application application = appHolder.getApplication();
      AuthTokenStore tokenStore = AuthTokenStore.INSTANCE;
      com.f2prateek.rx.preferences2.Preference<String> accessToken = tokenStore.getAccessToken();
      PreferencesProvider usernamePreferences = PreferencesProvider.instance;
      com.f2prateek.rx.preferences2.Preference<String> username = usernamePreferences.getUsername();
      // These Kotlin checks throw with the given label if a preference getter returns null; the
      // access token is passed on without such a check.
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(username, "PreferenceModule.username");
      PreferencesProvider userIdPreferences = PreferencesProvider.instance;
      com.f2prateek.rx.preferences2.Preference<String> userId = userIdPreferences.getUserId();
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(userId, "PreferenceModule.userId");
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
