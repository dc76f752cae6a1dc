/*
 * Builds a Braintree Drop-in request for a ticket purchase from a client token response, and
 * serves as an RxJava map step. It turns on 3-D Secure verification (version 2) and device data
 * collection. It also sets up Google Pay, priced in pounds sterling.
 */
package com.evvalio.tickets.account;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.gms.wallet.TransactionInfo;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.templates.ClientTokenResponse;

import io.reactivex.functions.Function;

/**
 * Captures the purchase details at construction. The type must be non-null, because
 * toDropInRequest reads its price.
 */
final class TicketDropInMapper implements Function<ClientTokenResponse, DropInRequest> {
    final Float amount;
    final String email;
    final int quantity;
    final TicketType type;

    TicketDropInMapper(Float amount, String email, int quantity, TicketType ticketType) {
        this.amount = amount;
        this.email = email;
        this.quantity = quantity;
        this.type = ticketType;
    }

    @Override
    public DropInRequest apply(ClientTokenResponse it) {
        return toDropInRequest(it);
    }

    // The Google Pay total is the ticket price times the quantity.
    public final DropInRequest toDropInRequest(ClientTokenResponse it) {
        DropInRequest dropInRequest = new DropInRequest();
        dropInRequest.clientToken(it.getClientToken());
        dropInRequest.requestThreeDSecureVerification(true);
        dropInRequest.collectDeviceData(true);
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        // The 3-D Secure amount comes from the amount passed in, while the Google Pay total is
        // recomputed from quantity and price. The two match only if the caller passed an amount
        // equal to quantity times price.
        threeDSecureRequest.amount(String.valueOf(this.amount));
        threeDSecureRequest.email(this.email);
        threeDSecureRequest.versionRequested("2");
        dropInRequest.threeDSecureRequest(threeDSecureRequest);
        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        TransactionInfo.Builder builder = TransactionInfo.newBuilder();
        builder.setTotalPrice(String.valueOf(this.quantity * this.type.getPrice()));
        builder.setTotalPriceStatus(3);
        builder.setCurrencyCode("GBP");
        googlePaymentRequest.transactionInfo(builder.build());
        dropInRequest.googlePaymentRequest(googlePaymentRequest);
        return dropInRequest;
    }
}
