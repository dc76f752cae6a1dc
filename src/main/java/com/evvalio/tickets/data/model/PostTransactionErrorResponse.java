/*
 * Error variant of PostTransactionResponse, carrying the reason code and description read from the
 * JSON keys "reasonCode" and "description". Both fields are final, and the constructor rejects
 * null for either.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class PostTransactionErrorResponse implements PostTransactionResponse {

    @SerializedName("reasonCode")
    private final String errorReasonCode;
    @SerializedName("description")
    private final String errorDescription;

    public final String getErrorReasonCode() {
        return this.errorReasonCode;
    }

    public final String getErrorDescription() {
        return this.errorDescription;
    }

    public PostTransactionErrorResponse(String errorReasonCode, String errorDescription) {
        Intrinsics.checkParameterIsNotNull(errorReasonCode, "errorReasonCode");
        Intrinsics.checkParameterIsNotNull(errorDescription, "errorDescription");
        this.errorReasonCode = errorReasonCode;
        this.errorDescription = errorDescription;
    }
}
