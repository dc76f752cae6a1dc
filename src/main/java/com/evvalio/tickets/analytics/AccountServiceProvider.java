/*
 * Builds the AccountService proxy from the authenticated Retrofit when ApiModule's accountService
 * lazy is first read.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.AccountService;

final class AccountServiceProvider extends kotlin.jvm.internal.Lambda<AccountService> implements kotlin.jvm.functions.Function0<AccountService> {

   public static final AccountServiceProvider INSTANCE;


   @Override
   public final AccountService invoke() {
      ApiModule module = ApiModule.instance;
      // First use also builds the auth Retrofit and its client, so AppHolder must already hold
      // both the application and userInvalid.
      return (AccountService)ApiModule.access$getAuthRetrofit(module).create(AccountService.class);
   }

   static {
      AccountServiceProvider provider = new AccountServiceProvider();
      INSTANCE = provider;
   }

   AccountServiceProvider() {
      super(0);
   }
}
