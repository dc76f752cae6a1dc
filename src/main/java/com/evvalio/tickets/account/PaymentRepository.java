/*
 * Calls the payment service for two jobs: posting a payment nonce as a transaction, and fetching a
 * client token that becomes a Drop-in request through ClientTokenDropInMapper or
 * TicketDropInMapper. Transaction replies are unwrapped so that both successful and failed HTTP
 * calls come back as a PostTransactionResponse. Failures are decoded from their error body by
 * Gson. The no-argument constructor takes the service from ApiModule and the Gson instance from
 * ManagerServices.
 */
package com.evvalio.tickets.account;

import com.braintreepayments.api.dropin.DropInRequest;
import com.google.gson.Gson;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.ApiModule;
import com.evvalio.tickets.data.api.PaymentService;
import com.evvalio.tickets.data.model.PostNonceTransaction;
import com.evvalio.tickets.data.model.PostTransactionErrorResponse;
import com.evvalio.tickets.data.model.PostTransactionResponse;
import com.evvalio.tickets.data.model.TicketType;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

import java.io.IOException;

import kotlin.jvm.internal.DefaultConstructorMarker;

import okhttp3.ResponseBody;

import retrofit2.Response;

public final class PaymentRepository implements com.evvalio.tickets.data.source.PaymentRepository {
    private final Gson gson;
    private final PaymentService paymentService;

    @Override
    public Observable<PostTransactionResponse> postTransaction(PostNonceTransaction postNonceTransaction) {
        // A non-success status does not error the stream. It is decoded into
        // PostTransactionErrorResponse and emitted like a success, so callers must inspect the
        // emitted type. An IOException while reading the error body is thrown from map and so
        // arrives as onError.
        Observable<PostTransactionResponse> map = this.paymentService.postTransaction(postNonceTransaction.toNonceTransaction()).map(new Function<Response, PostTransactionResponse>() {
            @Override
            public PostTransactionResponse apply(Response it) throws Exception {
                return toTransactionResponse(it);
            }

            // Failed calls are parsed from the error body.
            public final PostTransactionResponse toTransactionResponse(Response it) throws IOException {
                return it.isSuccessful() ? (PostTransactionResponse) it.body() : (PostTransactionResponse) PaymentRepository.this.gson.fromJson(((ResponseBody) it.errorBody()).string(), PostTransactionErrorResponse.class);
            }
        });
        return map;
    }

    @Override
    public Observable<DropInRequest> getDropInRequest(Float amount, String description, String email) {
        Observable<DropInRequest> map = this.paymentService.clientToken().map(new ClientTokenDropInMapper(amount, email));
        return map;
    }

    @Override
    public Observable<DropInRequest> requestDropInForTicket(Float amount, TicketType ticketType, int quantity, String email) {
        // Makes the same token request as getDropInRequest, but the mapper also receives the
        // quantity and ticket type, which it uses to compute the Google Pay total.
        Observable<DropInRequest> map = this.paymentService.clientToken().map(new TicketDropInMapper(amount, email, quantity, ticketType));
        return map;
    }

    public PaymentRepository(PaymentService paymentService, Gson gson) {
        this.paymentService = paymentService;
        this.gson = gson;
    }

    // Bits 0 and 1 of mask select the default service and Gson instead of the given ones.
    public PaymentRepository(PaymentService paymentService, Gson gson, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? ApiModule.instance.getPaymentService() : paymentService,
                (mask & 2) != 0 ? ManagerServices.INSTANCE.getGson() : gson);
    }

    public PaymentRepository() {
        this(null, null, 3, null);
    }
}
