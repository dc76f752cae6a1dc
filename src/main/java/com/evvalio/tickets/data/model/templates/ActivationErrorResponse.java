/*
 * Pairs a reason code with a description under the keys reasonCode and description, with a chained
 * Builder. Both values stay non-null through every constructor and setter. The builder starts both
 * at empty strings, so build() with nothing set yields two empty strings rather than an exception.
 */
package com.evvalio.tickets.data.model.templates;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivationErrorResponse {
    @SerializedName("reasonCode")
    private String reasonCode;
    @SerializedName("description")
    private String description;

    public final String getReasonCode() {
        return this.reasonCode;
    }

    public final void setReasonCode(String reasonCode) {
        Intrinsics.checkParameterIsNotNull(reasonCode, "<set-?>");
        this.reasonCode = reasonCode;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        Intrinsics.checkParameterIsNotNull(description, "<set-?>");
        this.description = description;
    }

    /**
     * Throws if either argument is null, before any field is assigned.
     */
    public ActivationErrorResponse(String reasonCode, String description) {
        Intrinsics.checkParameterIsNotNull(reasonCode, "reasonCode");
        Intrinsics.checkParameterIsNotNull(description, "description");
        this.reasonCode = reasonCode;
        this.description = description;
    }

    /**
     * Target of Builder.build(). The marker is ignored and only selects this overload.
     */
    public ActivationErrorResponse(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    /**
     * Order matters here: reasonCode comes before description, and both are String, so swapping
     * them would compile and silently exchange the values.
     */
    private ActivationErrorResponse(Builder builder) {
        this(builder.getReasonCode(), builder.getDescription());
    }

    /**
     * Mutable and reusable. Fields keep their last value after build(), so a second build()
     * without changes gives an object with the same values.
     */
    public static final class Builder {
        private String reasonCode = "";
        private String description = "";

        public final String getReasonCode() {
            return this.reasonCode;
        }

        public final void setReasonCode(String reasonCode) {
            Intrinsics.checkParameterIsNotNull(reasonCode, "<set-?>");
            this.reasonCode = reasonCode;
        }

        public final String getDescription() {
            return this.description;
        }

        public final void setDescription(String description) {
            Intrinsics.checkParameterIsNotNull(description, "<set-?>");
            this.description = description;
        }

        /**
         * Checks and stores like setReasonCode but returns this, so description(...) and build()
         * can follow.
         */
        public final ActivationErrorResponse.Builder reasonCode(String reasonCode) {
            Intrinsics.checkParameterIsNotNull(reasonCode, "reasonCode");
            this.reasonCode = reasonCode;
            return this;
        }

        public final ActivationErrorResponse.Builder description(String description) {
            Intrinsics.checkParameterIsNotNull(description, "description");
            this.description = description;
            return this;
        }

        public final ActivationErrorResponse build() {
            return new ActivationErrorResponse(this, (DefaultConstructorMarker)null);
        }
    }
}
