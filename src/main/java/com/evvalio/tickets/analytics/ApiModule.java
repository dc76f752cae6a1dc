/*
 * Holds one lazily built instance of every API service, Retrofit, OkHttp client and interceptor,
 * each created by a singleton provider function the first time its getter is read. Reading a
 * service getter pulls a chain: the service provider asks for a Retrofit, whose provider asks for
 * a client, whose provider asks for the logging, header and logout interceptors. Services split
 * across three stacks: route uses the no-auth stack, authorization the login stack, and account,
 * configuration, payment, tickets and voucher the auth stack. Because the clients read AppHolder,
 * its fields must be set before the first getter call.
 */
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
    * The one instance that providers pass to the access$ accessors; the private constructor keeps
    * it the only one.
    */
   public static final ApiModule instance;
   /**
    * Each kotlin.Lazy below runs its provider at most once, on the first getValue, and returns the
    * same object afterwards; the one-argument kotlin.LazyKt.lazy synchronizes that first run, so
    * concurrent first reads still build a single object.
    */
   private static final kotlin.Lazy routeService;
   private static final kotlin.Lazy ticketService;
   private static final kotlin.Lazy configurationService;
   private static final kotlin.Lazy paymentService;
   private static final kotlin.Lazy accountService;
   private static final kotlin.Lazy authorizationService;
   private static final kotlin.Lazy voucherService;
   /**
    * authRetrofit and noAuthRetrofit read the same base-URL property and differ only in their
    * client; loginRetrofit reads its own property.
    */
   private static final kotlin.Lazy authRetrofit;
   private static final kotlin.Lazy noAuthRetrofit;
   private static final kotlin.Lazy loginRetrofit;
   /**
    * The auth client adds the auth header and logout interceptors, the no-auth client only its
    * header interceptor, the login client neither; all three add logging, a cache and 150-second
    * timeouts.
    */
   private static final kotlin.Lazy authOkHttpClient;
   private static final kotlin.Lazy noAuthOkHttpClient;
   private static final kotlin.Lazy loginOkHttpClient;
   /**
    * Shared by all three clients, so one log level applies to every stack.
    */
   private static final kotlin.Lazy loggingInterceptor;
   private static final kotlin.Lazy authHeaderInterceptor;
   private static final kotlin.Lazy noAuthHeaderInterceptor;
   private static final kotlin.Lazy logoutInterceptor;

   static {
      instance = new ApiModule();
      routeService = kotlin.LazyKt.lazy(RouteServiceProvider.INSTANCE);
      ticketService = kotlin.LazyKt.lazy(TicketsServiceProvider.INSTANCE);
      configurationService = kotlin.LazyKt.lazy(ConfigurationServiceProvider.INSTANCE);
      paymentService = kotlin.LazyKt.lazy(PaymentServiceProvider.INSTANCE);
      accountService = kotlin.LazyKt.lazy(AccountServiceProvider.INSTANCE);
      authorizationService = kotlin.LazyKt.lazy(AuthorizationServiceProvider.INSTANCE);
      voucherService = kotlin.LazyKt.lazy(VoucherServiceProvider.INSTANCE);
      authRetrofit = kotlin.LazyKt.lazy(AuthRetrofitProvider.INSTANCE);
      noAuthRetrofit = kotlin.LazyKt.lazy(NoAuthRetrofitProvider.INSTANCE);
      loginRetrofit = kotlin.LazyKt.lazy(LoginRetrofitProvider.INSTANCE);
      authOkHttpClient = kotlin.LazyKt.lazy(AuthOkHttpClientProvider.INSTANCE);
      noAuthOkHttpClient = kotlin.LazyKt.lazy(NoAuthOkHttpClientProvider.INSTANCE);
      loginOkHttpClient = kotlin.LazyKt.lazy(LoginOkHttpClientProvider.INSTANCE);
      loggingInterceptor = kotlin.LazyKt.lazy(LoggingInterceptorProvider.INSTANCE);
      authHeaderInterceptor = kotlin.LazyKt.lazy(AuthHeaderInterceptorProvider.INSTANCE);
      noAuthHeaderInterceptor = kotlin.LazyKt.lazy(NoAuthHeaderInterceptorProvider.INSTANCE);
      logoutInterceptor = kotlin.LazyKt.lazy(LogoutInterceptorProvider.INSTANCE);
   }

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
    * The private getters below unwrap the lazies with a cast; the first call on each one runs its
    * provider.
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
    * The first call on any public service getter builds its whole stack if not built yet; that
    * throws through AppHolder if application, or for auth-stack services userInvalid, is still
    * unset.
    */
   public final AccountService getAccountService() {
      return (AccountService) accountService.getValue();
   }

   /**
    * Backed by the login stack, which has neither a header nor a logout interceptor and reads a
    * separate base-URL property.
    */
   public final AuthorizationService getAuthorizationService() {
      return (AuthorizationService) authorizationService.getValue();
   }

   public final ConfigurationService getConfigurationService() {
      return (ConfigurationService) configurationService.getValue();
   }

   public final PaymentService getPaymentService() {
      return (PaymentService) paymentService.getValue();
   }

   /**
    * Uses the no-auth stack, whose header interceptor is built without the access-token preference
    * and which has no logout interceptor.
    */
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
