/*
 * Creates the TicketsService proxy from the authenticated Retrofit on the first read of
 * ApiModule's ticketService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.TicketsService;

final class TicketsServiceProvider extends kotlin.jvm.internal.Lambda<TicketsService> implements kotlin.jvm.functions.Function0<TicketsService> {

   public static final TicketsServiceProvider INSTANCE;


   @Override
   public final TicketsService invoke() {
      ApiModule module = ApiModule.instance;
      // First use builds the auth stack, including the logout interceptor, which reads AppHolder's
      // userInvalid.
      return (TicketsService)ApiModule.access$getAuthRetrofit(module).create(TicketsService.class);
   }

   static {
      TicketsServiceProvider provider = new TicketsServiceProvider();
      INSTANCE = provider;
   }

   TicketsServiceProvider() {
      super(0);
   }
}
