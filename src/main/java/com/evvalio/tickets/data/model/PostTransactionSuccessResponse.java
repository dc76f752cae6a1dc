/*
 * Success variant of PostTransactionResponse: a transaction id, which the constructor allows to be
 * null, and a required list of PostTransactionResult items, stored as the reference it was given.
 */
package com.evvalio.tickets.data.model;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class PostTransactionSuccessResponse implements PostTransactionResponse {

    private final String transactionId;
    private final List<PostTransactionResult> result;

    public final String getTransactionId() {
        return this.transactionId;
    }

    public final List<PostTransactionResult> getResult() {
        return this.result;
    }

    public PostTransactionSuccessResponse(String transactionId, List<PostTransactionResult> result) {
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.transactionId = transactionId;
        this.result = result;
    }
}
