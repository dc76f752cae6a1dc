package com.evvalio.tickets.data.model.templates;

import g.d.e.v.c;

import l.z.d.e_2;
import l.z.d.h_2;

public final class ActivationErrorResponse {
    @c("reasonCode")
    private String reasonCode;
    @c("description")
    private String description;

    public final String getReasonCode() {
        return this.reasonCode;
    }

    public final void setReasonCode(String reasonCode) {
        h_2.b(reasonCode, "<set-?>");
        this.reasonCode = reasonCode;
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setDescription(String description) {
        h_2.b(description, "<set-?>");
        this.description = description;
    }

    public ActivationErrorResponse(String reasonCode, String description) {
        h_2.b(reasonCode, "reasonCode");
        h_2.b(description, "description");
        this.reasonCode = reasonCode;
        this.description = description;
    }

    /**
     * The marker is never read. build() passes null to reach the private Builder constructor.
     */
    public ActivationErrorResponse(Builder builder, e_2 marker) {
        this(builder);
    }

    /**
     * Both arguments are Strings, so swapping them would still compile. Keep this order in step
     * with the public constructor.
     */
    private ActivationErrorResponse(Builder builder) {
        this(builder.getReasonCode(), builder.getDescription());
    }

    public static final class Builder {
        /**
         * Both builder fields default to "", so build() with no calls gives an empty reason code
         * and description.
         */
        private String reasonCode = "";
        private String description = "";

        public final String getReasonCode() {
            return this.reasonCode;
        }

        public final void setReasonCode(String reasonCode) {
            h_2.b(reasonCode, "<set-?>");
            this.reasonCode = reasonCode;
        }

        public final String getDescription() {
            return this.description;
        }

        public final void setDescription(String description) {
            h_2.b(description, "<set-?>");
            this.description = description;
        }

        public final ActivationErrorResponse.Builder reasonCode(String reasonCode) {
            h_2.b(reasonCode, "reasonCode");
            this.reasonCode = reasonCode;
            return this;
        }

        public final ActivationErrorResponse.Builder description(String description) {
            h_2.b(description, "description");
            this.description = description;
            return this;
        }

        public final ActivationErrorResponse build() {
            return new ActivationErrorResponse(this, (e_2)null);
        }
    }
}
