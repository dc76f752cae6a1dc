package com.evvalio.tickets.data.source;

import com.braintreepayments.api.dropin.DropInRequest;
import com.evvalio.tickets.data.model.PostNonceTransaction;
import com.evvalio.tickets.data.model.PostTransactionResponse;
import com.evvalio.tickets.data.model.TicketType;

import io.reactivex.Observable;

/**
 * Payments: the Drop-in request for an amount or a ticket, and the transaction that pays.
 */
public interface PaymentRepository {
    Observable<PostTransactionResponse> postTransaction(PostNonceTransaction postNonceTransaction);

    Observable<DropInRequest> getDropInRequest(Float amount, String description, String email);

    Observable<DropInRequest> requestDropInForTicket(Float amount, TicketType ticketType, int quantity, String email);
}
