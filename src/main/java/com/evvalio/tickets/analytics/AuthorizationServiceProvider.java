/*
 * Creates the AuthorizationService proxy from the login Retrofit on the first read of ApiModule's
 * authorizationService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.AuthorizationService;

final class AuthorizationServiceProvider extends kotlin.jvm.internal.Lambda<AuthorizationService> implements kotlin.jvm.functions.Function0<AuthorizationService> {

   public static final AuthorizationServiceProvider INSTANCE;


   @Override
   public final AuthorizationService invoke() {
      ApiModule module = ApiModule.instance;
      // Calls made through this proxy pass through no header or logout interceptor, unlike calls
      // on the auth stack.
      return (AuthorizationService)ApiModule.access$getLoginRetrofit(module).create(AuthorizationService.class);
   }

   static {
      AuthorizationServiceProvider provider = new AuthorizationServiceProvider();
      INSTANCE = provider;
   }

   AuthorizationServiceProvider() {
      super(0);
   }
}
