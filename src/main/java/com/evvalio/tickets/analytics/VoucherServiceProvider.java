/*
 * Creates the VoucherService proxy from the authenticated Retrofit on the first read of
 * ApiModule's voucherService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.VoucherService;

final class VoucherServiceProvider extends kotlin.jvm.internal.Lambda<VoucherService> implements kotlin.jvm.functions.Function0<VoucherService> {

   public static final VoucherServiceProvider INSTANCE;


   @Override
   public final VoucherService invoke() {
      ApiModule module = ApiModule.instance;
      // Shares the one auth Retrofit and client with the account, configuration, payment and
      // tickets services.
      return (VoucherService)ApiModule.access$getAuthRetrofit(module).create(VoucherService.class);
   }

   static {
      VoucherServiceProvider provider = new VoucherServiceProvider();
      INSTANCE = provider;
   }

   VoucherServiceProvider() {
      super(0);
   }
}
