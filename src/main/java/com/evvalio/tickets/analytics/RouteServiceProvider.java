/*
 * Creates the RouteService proxy on the first read of ApiModule's routeService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.RouteService;

final class RouteServiceProvider extends kotlin.jvm.internal.Lambda<RouteService> implements kotlin.jvm.functions.Function0<RouteService> {

   public static final RouteServiceProvider INSTANCE;


   @Override
   public final RouteService invoke() {
      ApiModule module = ApiModule.instance;
      // Unlike most services here, it uses the no-auth Retrofit, whose client has no access-token
      // preference and no logout interceptor.
      return (RouteService)ApiModule.access$getNoAuthRetrofit(module).create(RouteService.class);
   }

   static {
      RouteServiceProvider provider = new RouteServiceProvider();
      INSTANCE = provider;
   }

   RouteServiceProvider() {
      super(0);
   }
}
