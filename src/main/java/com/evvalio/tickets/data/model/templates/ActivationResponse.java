/*
 * Nine-field record of a ticket's state: two ids, a TicketStatus, a ShareStatus, four date strings
 * and a device transfer count, each under a JSON key of the same name. Objects come either from
 * the full constructor, which throws on any null object argument, or from Builder. Builder's
 * chained setters fill a mutable staging copy, and its build() goes through the marker and private
 * constructors into that same checked constructor. Dates stay as strings, and nothing here parses
 * or compares them.
 */
package com.evvalio.tickets.data.model.templates;

import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.TicketStatus;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ActivationResponse {
    /**
     * If Gson fills these fields by reflection, the constructor's checks do not run. A key missing
     * from the JSON then leaves its field null, or 0 for deviceTransferCount, even though every
     * setter and constructor rejects null.
     */
    @SerializedName("id")
    private String id;
    @SerializedName("ticketTypeId")
    private String ticketTypeId;
    @SerializedName("status")
    private TicketStatus status;
    @SerializedName("expiresDate")
    private String expiresDate;
    @SerializedName("purchasedDate")
    private String purchasedDate;
    @SerializedName("activatedDate")
    private String activatedDate;
    @SerializedName("sharedDate")
    private String sharedDate;
    @SerializedName("shareStatus")
    private ShareStatus shareStatus;
    /**
     * Any int is accepted here and in both setters, with no range or sign check.
     */
    @SerializedName("deviceTransferCount")
    private int deviceTransferCount;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        Intrinsics.checkParameterIsNotNull(id, "<set-?>");
        this.id = id;
    }

    public final String getTicketTypeId() {
        return this.ticketTypeId;
    }

    public final void setTicketTypeId(String ticketTypeId) {
        Intrinsics.checkParameterIsNotNull(ticketTypeId, "<set-?>");
        this.ticketTypeId = ticketTypeId;
    }

    public final TicketStatus getStatus() {
        return this.status;
    }

    /**
     * Like every object setter in this class, throws on null, so a field can be replaced but never
     * cleared.
     */
    public final void setStatus(TicketStatus status) {
        Intrinsics.checkParameterIsNotNull(status, "<set-?>");
        this.status = status;
    }

    public final String getExpiresDate() {
        return this.expiresDate;
    }

    public final void setExpiresDate(String expiresDate) {
        Intrinsics.checkParameterIsNotNull(expiresDate, "<set-?>");
        this.expiresDate = expiresDate;
    }

    public final String getPurchasedDate() {
        return this.purchasedDate;
    }

    public final void setPurchasedDate(String purchasedDate) {
        Intrinsics.checkParameterIsNotNull(purchasedDate, "<set-?>");
        this.purchasedDate = purchasedDate;
    }

    public final String getActivatedDate() {
        return this.activatedDate;
    }

    public final void setActivatedDate(String activatedDate) {
        Intrinsics.checkParameterIsNotNull(activatedDate, "<set-?>");
        this.activatedDate = activatedDate;
    }

    public final String getSharedDate() {
        return this.sharedDate;
    }

    public final void setSharedDate(String sharedDate) {
        Intrinsics.checkParameterIsNotNull(sharedDate, "<set-?>");
        this.sharedDate = sharedDate;
    }

    public final ShareStatus getShareStatus() {
        return this.shareStatus;
    }

    public final void setShareStatus(ShareStatus shareStatus) {
        Intrinsics.checkParameterIsNotNull(shareStatus, "<set-?>");
        this.shareStatus = shareStatus;
    }

    public final int getDeviceTransferCount() {
        return this.deviceTransferCount;
    }

    public final void setDeviceTransferCount(int deviceTransferCount) {
        this.deviceTransferCount = deviceTransferCount;
    }

    /**
     * The eight object parameters are checked in declaration order, so the first null among them
     * is the one named in the error. deviceTransferCount is a primitive and needs no check.
     */
    public ActivationResponse(String id, String ticketTypeId, TicketStatus status, String expiresDate, String purchasedDate, String activatedDate, String sharedDate, ShareStatus shareStatus, int deviceTransferCount) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        Intrinsics.checkParameterIsNotNull(ticketTypeId, "ticketTypeId");
        Intrinsics.checkParameterIsNotNull(status, "status");
        Intrinsics.checkParameterIsNotNull(expiresDate, "expiresDate");
        Intrinsics.checkParameterIsNotNull(purchasedDate, "purchasedDate");
        Intrinsics.checkParameterIsNotNull(activatedDate, "activatedDate");
        Intrinsics.checkParameterIsNotNull(sharedDate, "sharedDate");
        Intrinsics.checkParameterIsNotNull(shareStatus, "shareStatus");
        this.id = id;
        this.ticketTypeId = ticketTypeId;
        this.status = status;
        this.expiresDate = expiresDate;
        this.purchasedDate = purchasedDate;
        this.activatedDate = activatedDate;
        this.sharedDate = sharedDate;
        this.shareStatus = shareStatus;
        this.deviceTransferCount = deviceTransferCount;
    }

    /**
     * Builder.build() calls this. The marker carries no data and only picks this overload.
     */
    public ActivationResponse(Builder builder, DefaultConstructorMarker marker) {
        this(builder);
    }

    /**
     * Arguments must follow the public constructor's order exactly. Six of them are String, so
     * swapping, say, expiresDate and purchasedDate would compile and silently exchange the two
     * dates.
     */
    private ActivationResponse(Builder builder) {
        this(builder.getId(), builder.getTicketTypeId(), builder.getStatus(), builder.getExpiresDate(),
                builder.getPurchasedDate(), builder.getActivatedDate(), builder.getSharedDate(),
                builder.getShareStatus(), builder.getDeviceTransferCount());
    }

    /**
     * Staging area for one response. Every field ends up with a value the public constructor
     * accepts, so build() succeeds even if no setter is called, giving empty strings, UNKNOWN
     * statuses and a transfer count of 0.
     */
    public static final class Builder {
        /**
         * Stays at the int default of 0 unless deviceTransferCount(...) or setDeviceTransferCount
         * is called.
         */
        private int deviceTransferCount;
        private String id = "";
        private String ticketTypeId = "";
        private TicketStatus status;
        private String expiresDate = "";
        private String purchasedDate = "";
        private String activatedDate = "";
        private String sharedDate = "";
        /**
         * Like status, this starts null at its declaration. The constructor body sets it to
         * ShareStatus.UNKNOWN, and that body runs after the field initializers above.
         */
        private ShareStatus shareStatus;

        public final String getId() {
            return this.id;
        }

        /**
         * The plain setters mirror the fluent ones below but return nothing, so they cannot be
         * chained.
         */
        public final void setId(String id) {
            Intrinsics.checkParameterIsNotNull(id, "<set-?>");
            this.id = id;
        }

        public final String getTicketTypeId() {
            return this.ticketTypeId;
        }

        public final void setTicketTypeId(String ticketTypeId) {
            Intrinsics.checkParameterIsNotNull(ticketTypeId, "<set-?>");
            this.ticketTypeId = ticketTypeId;
        }

        public final TicketStatus getStatus() {
            return this.status;
        }

        public final void setStatus(TicketStatus status) {
            Intrinsics.checkParameterIsNotNull(status, "<set-?>");
            this.status = status;
        }

        public final String getExpiresDate() {
            return this.expiresDate;
        }

        public final void setExpiresDate(String expiresDate) {
            Intrinsics.checkParameterIsNotNull(expiresDate, "<set-?>");
            this.expiresDate = expiresDate;
        }

        public final String getPurchasedDate() {
            return this.purchasedDate;
        }

        public final void setPurchasedDate(String purchasedDate) {
            Intrinsics.checkParameterIsNotNull(purchasedDate, "<set-?>");
            this.purchasedDate = purchasedDate;
        }

        public final String getActivatedDate() {
            return this.activatedDate;
        }

        public final void setActivatedDate(String activatedDate) {
            Intrinsics.checkParameterIsNotNull(activatedDate, "<set-?>");
            this.activatedDate = activatedDate;
        }

        public final String getSharedDate() {
            return this.sharedDate;
        }

        public final void setSharedDate(String sharedDate) {
            Intrinsics.checkParameterIsNotNull(sharedDate, "<set-?>");
            this.sharedDate = sharedDate;
        }

        public final ShareStatus getShareStatus() {
            return this.shareStatus;
        }

        public final void setShareStatus(ShareStatus shareStatus) {
            Intrinsics.checkParameterIsNotNull(shareStatus, "<set-?>");
            this.shareStatus = shareStatus;
        }

        public final int getDeviceTransferCount() {
            return this.deviceTransferCount;
        }

        public final void setDeviceTransferCount(int deviceTransferCount) {
            this.deviceTransferCount = deviceTransferCount;
        }

        /**
         * Without these two assignments, status and shareStatus would stay null and build() would
         * throw in the public constructor's null check.
         */
        public Builder() {
            this.status = TicketStatus.UNKNOWN;
            this.shareStatus = ShareStatus.UNKNOWN;
        }

        /**
         * Each chained setter below checks for null, stores the value and returns this. For
         * example, new Builder().id("a").status(s).build() leaves the other fields at their
         * defaults.
         */
        public final ActivationResponse.Builder id(String id) {
            Intrinsics.checkParameterIsNotNull(id, "id");
            this.id = id;
            return this;
        }

        public final ActivationResponse.Builder ticketTypeId(String ticketTypeId) {
            Intrinsics.checkParameterIsNotNull(ticketTypeId, "ticketTypeId");
            this.ticketTypeId = ticketTypeId;
            return this;
        }

        /**
         * Passing null throws here, so once replaced, the UNKNOWN default comes back only by
         * passing TicketStatus.UNKNOWN itself.
         */
        public final ActivationResponse.Builder status(TicketStatus status) {
            Intrinsics.checkParameterIsNotNull(status, "status");
            this.status = status;
            return this;
        }

        public final ActivationResponse.Builder expiresDate(String expiresDate) {
            Intrinsics.checkParameterIsNotNull(expiresDate, "expiresDate");
            this.expiresDate = expiresDate;
            return this;
        }

        public final ActivationResponse.Builder purchasedDate(String purchasedDate) {
            Intrinsics.checkParameterIsNotNull(purchasedDate, "purchasedDate");
            this.purchasedDate = purchasedDate;
            return this;
        }

        public final ActivationResponse.Builder activatedDate(String activatedDate) {
            Intrinsics.checkParameterIsNotNull(activatedDate, "activatedDate");
            this.activatedDate = activatedDate;
            return this;
        }

        public final ActivationResponse.Builder sharedDate(String sharedDate) {
            Intrinsics.checkParameterIsNotNull(sharedDate, "sharedDate");
            this.sharedDate = sharedDate;
            return this;
        }

        /**
         * Replaces the UNKNOWN default. Passing null throws rather than restoring the default.
         */
        public final ActivationResponse.Builder shareStatus(ShareStatus shareStatus) {
            Intrinsics.checkParameterIsNotNull(shareStatus, "shareStatus");
            this.shareStatus = shareStatus;
            return this;
        }

        /**
         * A primitive needs no check, so negative counts pass through unchanged.
         */
        public final ActivationResponse.Builder deviceTransferCount(int deviceTransferCount) {
            this.deviceTransferCount = deviceTransferCount;
            return this;
        }

        /**
         * Copies the builder's current values into a new ActivationResponse. The builder can be
         * changed and built again afterwards.
         */
        public final ActivationResponse build() {
            return new ActivationResponse(this, (DefaultConstructorMarker)null);
        }
    }
}
