/*
 * Turns a client token response into a Braintree Drop-in request for a fixed amount, and serves as
 * an RxJava map step, so the request is built once the token arrives. It turns on 3-D Secure
 * verification (version 2) and device data collection. It also sets up Google Pay, priced in
 * pounds sterling.
 */
package com.evvalio.tickets.account;

import com.braintreepayments.api.dropin.DropInRequest;
import com.braintreepayments.api.models.GooglePaymentRequest;
import com.braintreepayments.api.models.ThreeDSecureRequest;
import com.google.android.gms.wallet.TransactionInfo;
import com.evvalio.tickets.data.model.templates.ClientTokenResponse;

import io.reactivex.functions.Function;

/**
 * Holds the amount and email given at construction. One instance can map any number of token
 * responses, and each call builds a fresh request.
 */
final class ClientTokenDropInMapper implements Function<ClientTokenResponse, DropInRequest> {
    final Float amount;
    final String email;

    ClientTokenDropInMapper(Float amount, String email) {
        this.amount = amount;
        this.email = email;
    }

    @Override
    public DropInRequest apply(ClientTokenResponse it) {
        return toDropInRequest(it);
    }

    public final DropInRequest toDropInRequest(ClientTokenResponse it) {
        DropInRequest dropInRequest = new DropInRequest();
        dropInRequest.clientToken(it.getClientToken());
        dropInRequest.requestThreeDSecureVerification(true);
        dropInRequest.collectDeviceData(true);
        ThreeDSecureRequest threeDSecureRequest = new ThreeDSecureRequest();
        // The 3-D Secure amount and the Google Pay total below both use the string form of the
        // same Float, so the two always match.
        threeDSecureRequest.amount(String.valueOf(this.amount));
        threeDSecureRequest.email(this.email);
        threeDSecureRequest.versionRequested("2");
        dropInRequest.threeDSecureRequest(threeDSecureRequest);
        GooglePaymentRequest googlePaymentRequest = new GooglePaymentRequest();
        TransactionInfo.Builder builder = TransactionInfo.newBuilder();
        builder.setTotalPrice(String.valueOf(this.amount));
        builder.setTotalPriceStatus(3);
        builder.setCurrencyCode("GBP");
        googlePaymentRequest.transactionInfo(builder.build());
        dropInRequest.googlePaymentRequest(googlePaymentRequest);
        return dropInRequest;
    }
}
