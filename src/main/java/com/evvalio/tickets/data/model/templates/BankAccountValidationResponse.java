/*
 * Holds the outcome of a bank account check: a bank name, two disallowed flags, an object type and
 * a result string. It has no builder or JSON annotations.
 */
package com.evvalio.tickets.data.model.templates;

import kotlin.jvm.internal.Intrinsics;

public final class BankAccountValidationResponse {
    private boolean bacsdrDisallowed;
    private boolean bacsauDisallowed;
    private String bankName;
    private String objectType;
    private String result;

    public final boolean getBacsdrDisallowed() {
        return this.bacsdrDisallowed;
    }

    /**
     * The flag setters take any boolean. Only the String setters below check for null.
     */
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
        Intrinsics.checkParameterIsNotNull(bankName, "<set-?>");
        this.bankName = bankName;
    }

    public final String getObjectType() {
        return this.objectType;
    }

    public final void setObjectType(String objectType) {
        Intrinsics.checkParameterIsNotNull(objectType, "<set-?>");
        this.objectType = objectType;
    }

    public final String getResult() {
        return this.result;
    }

    public final void setResult(String result) {
        Intrinsics.checkParameterIsNotNull(result, "<set-?>");
        this.result = result;
    }

    /**
     * Parameter order differs from field order: bankName comes first, then the two flags, then
     * objectType and result. objectType and result are adjacent Strings, so swapping them would
     * compile and silently exchange them. Only the three strings are null-checked.
     */
    public BankAccountValidationResponse(String bankName, boolean bacsdrDisallowed, boolean bacsauDisallowed, String objectType, String result) {
        Intrinsics.checkParameterIsNotNull(bankName, "bankName");
        Intrinsics.checkParameterIsNotNull(objectType, "objectType");
        Intrinsics.checkParameterIsNotNull(result, "result");
        this.bankName = bankName;
        this.bacsdrDisallowed = bacsdrDisallowed;
        this.bacsauDisallowed = bacsauDisallowed;
        this.objectType = objectType;
        this.result = result;
    }
}
