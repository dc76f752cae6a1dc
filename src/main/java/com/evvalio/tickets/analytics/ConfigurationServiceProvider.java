/*
 * Creates the ConfigurationService proxy from the authenticated Retrofit on the first read of
 * ApiModule's configurationService lazy.
 */
package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.ConfigurationService;

final class ConfigurationServiceProvider extends kotlin.jvm.internal.Lambda<ConfigurationService> implements kotlin.jvm.functions.Function0<ConfigurationService> {

   public static final ConfigurationServiceProvider INSTANCE;


   @Override
   public final ConfigurationService invoke() {
      ApiModule module = ApiModule.instance;
      // Retrofit.create returns a proxy whose calls go through the auth client, including its
      // header and logout interceptors.
      return (ConfigurationService)ApiModule.access$getAuthRetrofit(module).create(ConfigurationService.class);
   }

   static {
      ConfigurationServiceProvider provider = new ConfigurationServiceProvider();
      INSTANCE = provider;
   }

   ConfigurationServiceProvider() {
      super(0);
   }
}
