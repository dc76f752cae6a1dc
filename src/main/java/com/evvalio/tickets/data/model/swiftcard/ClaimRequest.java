/*
 * Mutable body holding a card number and postcode under the JSON keys swiftCardNumber and
 * postCode. Both start null, and the setters accept null without any check.
 */
package com.evvalio.tickets.data.model.swiftcard;

import com.google.gson.annotations.SerializedName;

public final class ClaimRequest {
    @SerializedName("swiftCardNumber")
    private String swiftCardNumber;
    @SerializedName("postCode")
    private String postCode;
    
    public final String getPostCode() {
        return this.postCode;
    }
    
    public final String getSwiftCardNumber() {
        return this.swiftCardNumber;
    }
    
    public final void setPostCode(String postCode) {
        this.postCode = postCode;
    }
    
    public final void setSwiftCardNumber(String swiftCardNumber) {
        this.swiftCardNumber = swiftCardNumber;
    }
}
