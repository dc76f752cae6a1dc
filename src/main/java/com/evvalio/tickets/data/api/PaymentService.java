package com.evvalio.tickets.data.api;

import com.evvalio.tickets.data.model.NonceTransaction;
import com.evvalio.tickets.data.model.PostTransactionSuccessResponse;
import com.evvalio.tickets.data.model.templates.ClientTokenResponse;

import io.reactivex.Observable;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * Payments: a Braintree client token for Drop-in, and the purchase itself. A declined purchase
 * comes back as the Response, whose error body PaymentRepository reads.
 */
public interface PaymentService {

    @GET("payments/client-token")
    Observable<ClientTokenResponse> clientToken();

    @POST("transactions")
    Observable<Response<PostTransactionSuccessResponse>> postTransaction(@Body NonceTransaction transaction);
}
