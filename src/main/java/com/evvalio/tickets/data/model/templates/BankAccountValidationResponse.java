package com.evvalio.tickets.data.model.templates;

import l.z.d.h_2;

/**
 * A result with two disallow flags. The booleans are never checked. Only the three String fields
 * go through the same handling in the setters and constructor.
 */
public final class BankAccountValidationResponse {
    private boolean bacsdrDisallowed;
    private boolean bacsauDisallowed;
    private String bankName;
    private String objectType;
    private String result;

    public final boolean getBacsdrDisallowed() {
        return this.bacsdrDisallowed;
    }

    public final void setBacsdrDisallowed(boolean bacsdrDisallowed) {
        this.bacsdrDisallowed = bacsdrDisallowed;
    }

    public final boolean getBacsauDisallowed() {
        return this.bacsauDisallowed;
    }

    public final void setBacsauDisallowed(boolean bacsauDisallowed) {
        this.bacsauDisallowed = bacsauDisallowed;
    }

    public final String getBankName() {
        return this.bankName;
    }

    public final void setBankName(String bankName) {
        h_2.b(bankName, "<set-?>");
        this.bankName = bankName;
    }

    public final String getObjectType() {
        return this.objectType;
    }

    public final void setObjectType(String objectType) {
        h_2.b(objectType, "<set-?>");
        this.objectType = objectType;
    }

    public final String getResult() {
        return this.result;
    }

    public final void setResult(String result) {
        h_2.b(result, "<set-?>");
        this.result = result;
    }

    /**
     * The parameter order differs from the field order: bankName comes first, then the two flags.
     * The flags are adjacent booleans, so swapping bacsdrDisallowed and bacsauDisallowed compiles
     * without warning.
     */
    public BankAccountValidationResponse(String bankName, boolean bacsdrDisallowed, boolean bacsauDisallowed, String objectType, String result) {
        h_2.b(bankName, "bankName");
        h_2.b(objectType, "objectType");
        h_2.b(result, "result");
        this.bankName = bankName;
        this.bacsdrDisallowed = bacsdrDisallowed;
        this.bacsauDisallowed = bacsauDisallowed;
        this.objectType = objectType;
        this.result = result;
    }
}
