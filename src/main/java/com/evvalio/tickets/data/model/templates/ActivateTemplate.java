/*
 * Pairs an activation date string with a TicketStatus under the keys activatedDate and status.
 * Every constructor and setter throws on null. Builder supplies an empty date and
 * TicketStatus.UNKNOWN for whatever the caller leaves unset, so build() never fails for a missing
 * value.
 */
package com.evvalio.tickets.data.model.templates;

import com.evvalio.tickets.data.model.TicketStatus;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivateTemplate  {
    @SerializedName("activatedDate")
    private String activatedDate;
    @SerializedName("status")
    private TicketStatus status;

    public final String getActivatedDate() {
        return this.activatedDate;
    }

    public final void setActivatedDate(String activatedDate) {
        Intrinsics.checkParameterIsNotNull(activatedDate, "<set-?>");
        this.activatedDate = activatedDate;
    }

    public final TicketStatus getStatus() {
        return this.status;
    }

    public final void setStatus(TicketStatus status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }

    public ActivateTemplate(String activatedDate, TicketStatus status) {
        Intrinsics.checkParameterIsNotNull(activatedDate, "activatedDate");
        Intrinsics.checkParameterIsNotNull(status, "status");
        this.activatedDate = activatedDate;
        this.status = status;
    }

    /**
     * build() enters here. The marker argument is ignored, and the call goes to the private
     * constructor, which reads the builder's two values once.
     */
    public ActivateTemplate(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    private ActivateTemplate(Builder builder) {
        this(builder.getActivatedDate(), builder.getStatus());
    }

    public static final class Builder {
        private String activatedDate = "";
        private TicketStatus status;

        public final String getActivatedDate() {
            return this.activatedDate;
        }

        public final TicketStatus getStatus() {
            return this.status;
        }

        public final void setActivatedDate(String activatedDate) {
            Intrinsics.checkParameterIsNotNull(activatedDate, "<set-?>");
            this.activatedDate = activatedDate;
        }

        public final void setStatus(TicketStatus status) {
            Intrinsics.checkParameterIsNotNull(status, "<set-?>");
            this.status = status;
        }

        /**
         * Starting status at UNKNOWN keeps the public constructor's null check from failing when
         * status(...) is never called.
         */
        public Builder() {
            this.status = TicketStatus.UNKNOWN;
        }

        /**
         * Applies the same check as setActivatedDate but returns this for chaining, e.g. new
         * Builder().activatedDate(d).status(s).build().
         */
        public final ActivateTemplate.Builder activatedDate(String activatedDate) {
            Intrinsics.checkParameterIsNotNull(activatedDate, "activatedDate");
            this.activatedDate = activatedDate;
            return this;
        }

        public final ActivateTemplate.Builder status(TicketStatus status) {
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.status = status;
            return this;
        }

        /**
         * Each call makes a new ActivateTemplate from the values at that moment, so one builder
         * can produce several objects.
         */
        public final ActivateTemplate build() {
            return new ActivateTemplate(this, (DefaultConstructorMarker)null);
        }
    }
}
