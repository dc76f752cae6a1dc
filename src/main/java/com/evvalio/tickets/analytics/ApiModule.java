package com.evvalio.tickets.analytics;

import com.evvalio.tickets.data.api.AccountService;
import com.evvalio.tickets.data.api.AuthorizationService;
import com.evvalio.tickets.data.api.ConfigurationService;
import com.evvalio.tickets.data.api.HeaderInterceptor;
import com.evvalio.tickets.data.api.LogoutInterceptor;
import com.evvalio.tickets.data.api.PaymentService;
import com.evvalio.tickets.data.api.RouteService;
import com.evvalio.tickets.data.api.TicketsService;
import com.evvalio.tickets.data.api.VoucherService;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

// Lazily built Retrofit services and the HTTP clients behind them.
public final class ApiModule {

   /**
    * The single shared instance. The provider classes read it and pass it to the access$
    * accessors.
    */
   public static final ApiModule instance;
   private static final l.f_2 routeService;
   private static final l.f_2 ticketService;
   private static final l.f_2 configurationService;
   private static final l.f_2 paymentService;
   private static final l.f_2 accountService;
   private static final l.f_2 authorizationService;
   private static final l.f_2 voucherService;
   private static final l.f_2 authRetrofit;
   private static final l.f_2 noAuthRetrofit;
   private static final l.f_2 loginRetrofit;
   private static final l.f_2 authOkHttpClient;
   private static final l.f_2 noAuthOkHttpClient;
   private static final l.f_2 loginOkHttpClient;
   private static final l.f_2 loggingInterceptor;
   private static final l.f_2 authHeaderInterceptor;
   private static final l.f_2 noAuthHeaderInterceptor;
   private static final l.f_2 logoutInterceptor;

   static {
      // This is assigned before the other fields, so static code that reads ApiModule.instance
      // during the rest of this block never sees null.
      instance = new ApiModule();
      // Each field is built from a provider's INSTANCE and read only through getValue() in the
      // getters below. The chain runs service, then Retrofit, then OkHttpClient, then
      // interceptors.
      routeService = l.g_2.a(RouteServiceProvider.INSTANCE);
      ticketService = l.g_2.a(TicketsServiceProvider.INSTANCE);
      configurationService = l.g_2.a(ConfigurationServiceProvider.INSTANCE);
      paymentService = l.g_2.a(PaymentServiceProvider.INSTANCE);
      accountService = l.g_2.a(AccountServiceProvider.INSTANCE);
      authorizationService = l.g_2.a(AuthorizationServiceProvider.INSTANCE);
      voucherService = l.g_2.a(VoucherServiceProvider.INSTANCE);
      // There are three Retrofit and client pairs. Auth uses the token header and logout
      // interceptors, no-auth uses a header interceptor without a token, and login uses neither
      // and has its own base URL.
      authRetrofit = l.g_2.a(AuthRetrofitProvider.INSTANCE);
      noAuthRetrofit = l.g_2.a(NoAuthRetrofitProvider.INSTANCE);
      loginRetrofit = l.g_2.a(LoginRetrofitProvider.INSTANCE);
      authOkHttpClient = l.g_2.a(AuthOkHttpClientProvider.INSTANCE);
      noAuthOkHttpClient = l.g_2.a(NoAuthOkHttpClientProvider.INSTANCE);
      loginOkHttpClient = l.g_2.a(LoginOkHttpClientProvider.INSTANCE);
      loggingInterceptor = l.g_2.a(LoggingInterceptorProvider.INSTANCE);
      authHeaderInterceptor = l.g_2.a(AuthHeaderInterceptorProvider.INSTANCE);
      noAuthHeaderInterceptor = l.g_2.a(NoAuthHeaderInterceptorProvider.INSTANCE);
      logoutInterceptor = l.g_2.a(LogoutInterceptorProvider.INSTANCE);
   }

   /**
    * The constructor is private, so ApiModule.instance is the only instance.
    */
   private ApiModule() {}

   // Accessors used by the provider classes of this package.
   public static final HeaderInterceptor access$getAuthHeaderInterceptor(ApiModule module) {
      return module.getAuthHeaderInterceptor();
   }

   public static final OkHttpClient access$getAuthOkHttpClient(ApiModule module) {
      return module.getAuthOkHttpClient();
   }

   public static final Retrofit access$getAuthRetrofit(ApiModule module) {
      return module.getAuthRetrofit();
   }

   public static final HttpLoggingInterceptor access$getLoggingInterceptor(ApiModule module) {
      return module.getLoggingInterceptor();
   }

   public static final OkHttpClient access$getLoginOkHttpClient(ApiModule module) {
      return module.getLoginOkHttpClient();
   }

   public static final Retrofit access$getLoginRetrofit(ApiModule module) {
      return module.getLoginRetrofit();
   }

   public static final LogoutInterceptor access$getLogoutInterceptor(ApiModule module) {
      return module.getLogoutInterceptor();
   }

   public static final HeaderInterceptor access$getNoAuthHeaderInterceptor(ApiModule module) {
      return module.getNoAuthHeaderInterceptor();
   }

   public static final OkHttpClient access$getNoAuthOkHttpClient(ApiModule module) {
      return module.getNoAuthOkHttpClient();
   }

   public static final Retrofit access$getNoAuthRetrofit(ApiModule module) {
      return module.getNoAuthRetrofit();
   }

   /**
    * Each private getter casts the result of getValue(). A provider returning the wrong type fails
    * here with ClassCastException on first use, not at class load.
    */
   private final HeaderInterceptor getAuthHeaderInterceptor() {
      return (HeaderInterceptor) authHeaderInterceptor.getValue();
   }

   private final OkHttpClient getAuthOkHttpClient() {
      return (OkHttpClient) authOkHttpClient.getValue();
   }

   private final Retrofit getAuthRetrofit() {
      return (Retrofit) authRetrofit.getValue();
   }

   private final HttpLoggingInterceptor getLoggingInterceptor() {
      return (HttpLoggingInterceptor) loggingInterceptor.getValue();
   }

   private final OkHttpClient getLoginOkHttpClient() {
      return (OkHttpClient) loginOkHttpClient.getValue();
   }

   private final Retrofit getLoginRetrofit() {
      return (Retrofit) loginRetrofit.getValue();
   }

   private final LogoutInterceptor getLogoutInterceptor() {
      return (LogoutInterceptor) logoutInterceptor.getValue();
   }

   private final HeaderInterceptor getNoAuthHeaderInterceptor() {
      return (HeaderInterceptor) noAuthHeaderInterceptor.getValue();
   }

   private final OkHttpClient getNoAuthOkHttpClient() {
      return (OkHttpClient) noAuthOkHttpClient.getValue();
   }

   private final Retrofit getNoAuthRetrofit() {
      return (Retrofit) noAuthRetrofit.getValue();
   }

   /**
    * AccountService, ConfigurationService, PaymentService, TicketsService and VoucherService come
    * from the auth Retrofit. AuthorizationService comes from the login Retrofit, and RouteService
    * from the no-auth one.
    */
   public final AccountService getAccountService() {
      return (AccountService) accountService.getValue();
   }

   public final AuthorizationService getAuthorizationService() {
      return (AuthorizationService) authorizationService.getValue();
   }

   public final ConfigurationService getConfigurationService() {
      return (ConfigurationService) configurationService.getValue();
   }

   public final PaymentService getPaymentService() {
      return (PaymentService) paymentService.getValue();
   }

   public final RouteService getRouteService() {
      return (RouteService) routeService.getValue();
   }

   public final TicketsService getTicketService() {
      return (TicketsService) ticketService.getValue();
   }

   public final VoucherService getVoucherService() {
      return (VoucherService) voucherService.getValue();
   }
}
