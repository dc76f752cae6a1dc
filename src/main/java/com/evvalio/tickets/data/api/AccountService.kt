/*
 * A Retrofit contract for the signed-in account's own requests, where each call is a Single that
 * emits one parsed reply or fails. Calls that return a plain body type make Retrofit's RxJava
 * adapter signal a non-2xx status as an error. Calls that return a Response wrapper emit every
 * status as a value, so the caller reads the code. Path segments come from the caller's ids, and
 * Retrofit URL-encodes them.
 */
package com.evvalio.tickets.data.api

import com.evvalio.tickets.data.model.BankDetails
import com.evvalio.tickets.data.model.LatLong
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.UserAccount
import com.evvalio.tickets.data.model.templates.AccountBalanceTemplate
import com.evvalio.tickets.data.model.templates.ActivateTemplate
import com.evvalio.tickets.data.model.templates.ActivationResponse
import com.evvalio.tickets.data.model.templates.BankAccountValidationResponse
import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * The signed-in account on the ticketing backend (auth client). Kotlin, not Java, because
 * AccountRepositoryImpl calls trackBoardingPassView with named arguments.
 */
interface AccountService {

    /**
     * No id in the path, so which account comes back depends only on the request's credentials.
     */
    @GET("account")
    fun account(): Single<UserAccount>

    /**
     * A POST without a body, whose reply is parsed as a UserAccount.
     */
    @POST("account/transfer")
    fun requestTransfer(): Single<UserAccount>

    @GET("account/balance")
    fun accountBalance(): Single<AccountBalanceTemplate>

    @GET("accounts/{userId}/tickets")
    fun getTickets(@Path("userId") userId: String): Single<List<Ticket>>

    /** An error status comes back as the Response, so the caller can read its error body. */
    @PATCH("accounts/{accountId}/tickets/{ticketId}")
    fun activateTicket(
        @Path("accountId") accountId: String,
        @Path("ticketId") ticketId: String,
        @Body activation: ActivateTemplate
    ): Single<Response<ActivationResponse>>

    /**
     * Response<Void> parses no body, so success is judged by the status code alone.
     */
    @POST("accounts/{userId}/tickets/{ticketId}/views")
    fun trackBoardingPassView(
        @Path("userId") userId: String,
        @Path("ticketId") ticketId: String,
        @Body latLong: LatLong
    ): Single<Response<Void>>

    @GET("accounts/{userId}/payment-methods")
    fun getPaymentMethods(@Path("userId") userId: String): Single<List<PaymentCard>>

    /**
     * As with trackBoardingPassView, only the status code tells whether the removal succeeded.
     */
    @DELETE("accounts/{accountId}/payment-methods/{paymentMethodId}")
    fun deletePaymentMethod(
        @Path("accountId") accountId: String,
        @Path("paymentMethodId") paymentMethodId: String
    ): Single<Response<Void>>

    /**
     * The body is not wrapped in Response, so a rejected status surfaces as an error in the
     * Single.
     */
    @POST("bank-accounts/validation")
    fun validateBankAccount(@Body bankDetails: BankDetails): Single<BankAccountValidationResponse>
}
