/*
 * Creates the PaymentService proxy from the authenticated Retrofit on the first read of
 * ApiModule's paymentService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.PaymentService;

final class PaymentServiceProvider extends kotlin.jvm.internal.Lambda<PaymentService> implements kotlin.jvm.functions.Function0<PaymentService> {

   public static final PaymentServiceProvider INSTANCE;


   @Override
   public final PaymentService invoke() {
      ApiModule module = ApiModule.instance;
      // The proxy is built once and reused, since the lazy keeps it after this first call.
      return (PaymentService)ApiModule.access$getAuthRetrofit(module).create(PaymentService.class);
   }

   static {
      PaymentServiceProvider provider = new PaymentServiceProvider();
      INSTANCE = provider;
   }

   PaymentServiceProvider() {
      super(0);
   }
}
