package com.evvalio.tickets.data.model.templates;

import com.evvalio.tickets.data.model.ShareStatus;
import com.evvalio.tickets.data.model.TicketStatus;

import g.d.e.v.c;

import l.z.d.e_2;
import l.z.d.h_2;

public final class ActivationResponse {
    @c("id")
    private String id;
    @c("ticketTypeId")
    private String ticketTypeId;
    @c("status")
    private TicketStatus status;
    @c("expiresDate")
    private String expiresDate;
    @c("purchasedDate")
    private String purchasedDate;
    @c("activatedDate")
    private String activatedDate;
    @c("sharedDate")
    private String sharedDate;
    @c("shareStatus")
    private ShareStatus shareStatus;
    @c("deviceTransferCount")
    private int deviceTransferCount;

    public final String getId() {
        return this.id;
    }

    public final void setId(String id) {
        h_2.b(id, "<set-?>");
        this.id = id;
    }

    public final String getTicketTypeId() {
        return this.ticketTypeId;
    }

    public final void setTicketTypeId(String ticketTypeId) {
        h_2.b(ticketTypeId, "<set-?>");
        this.ticketTypeId = ticketTypeId;
    }

    public final TicketStatus getStatus() {
        return this.status;
    }

    public final void setStatus(TicketStatus status) {
        h_2.b(status, "<set-?>");
        this.status = status;
    }

    public final String getExpiresDate() {
        return this.expiresDate;
    }

    public final void setExpiresDate(String expiresDate) {
        h_2.b(expiresDate, "<set-?>");
        this.expiresDate = expiresDate;
    }

    public final String getPurchasedDate() {
        return this.purchasedDate;
    }

    public final void setPurchasedDate(String purchasedDate) {
        h_2.b(purchasedDate, "<set-?>");
        this.purchasedDate = purchasedDate;
    }

    public final String getActivatedDate() {
        return this.activatedDate;
    }

    public final void setActivatedDate(String activatedDate) {
        h_2.b(activatedDate, "<set-?>");
        this.activatedDate = activatedDate;
    }

    public final String getSharedDate() {
        return this.sharedDate;
    }

    public final void setSharedDate(String sharedDate) {
        h_2.b(sharedDate, "<set-?>");
        this.sharedDate = sharedDate;
    }

    public final ShareStatus getShareStatus() {
        return this.shareStatus;
    }

    public final void setShareStatus(ShareStatus shareStatus) {
        h_2.b(shareStatus, "<set-?>");
        this.shareStatus = shareStatus;
    }

    public final int getDeviceTransferCount() {
        return this.deviceTransferCount;
    }

    public final void setDeviceTransferCount(int deviceTransferCount) {
        this.deviceTransferCount = deviceTransferCount;
    }

    public ActivationResponse(String id, String ticketTypeId, TicketStatus status, String expiresDate, String purchasedDate, String activatedDate, String sharedDate, ShareStatus shareStatus, int deviceTransferCount) {
        h_2.b(id, "id");
        h_2.b(ticketTypeId, "ticketTypeId");
        h_2.b(status, "status");
        h_2.b(expiresDate, "expiresDate");
        h_2.b(purchasedDate, "purchasedDate");
        h_2.b(activatedDate, "activatedDate");
        h_2.b(sharedDate, "sharedDate");
        h_2.b(shareStatus, "shareStatus");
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
     * The marker is never read. build() passes null to reach the private Builder constructor.
     */
    public ActivationResponse(Builder builder, e_2 marker) {
        this(builder);
    }

    /**
     * The seven String getters here match String parameters by position only. Swapping any two,
     * such as expiresDate and purchasedDate, still compiles but stores the wrong dates, so keep
     * this order equal to the public constructor's.
     */
    private ActivationResponse(Builder builder) {
        this(builder.getId(), builder.getTicketTypeId(), builder.getStatus(), builder.getExpiresDate(),
                builder.getPurchasedDate(), builder.getActivatedDate(), builder.getSharedDate(),
                builder.getShareStatus(), builder.getDeviceTransferCount());
    }

    /**
     * Defaults when a setter is never called: every String is "", status and shareStatus are
     * UNKNOWN, and deviceTransferCount is 0. A Builder with no calls still builds a full object.
     */
    public static final class Builder {
        /**
         * A plain int with no check, so negative counts are kept as given.
         */
        private int deviceTransferCount;
        private String id = "";
        private String ticketTypeId = "";
        private TicketStatus status;
        private String expiresDate = "";
        private String purchasedDate = "";
        private String activatedDate = "";
        private String sharedDate = "";
        private ShareStatus shareStatus;

        public final String getId() {
            return this.id;
        }

        public final void setId(String id) {
            h_2.b(id, "<set-?>");
            this.id = id;
        }

        public final String getTicketTypeId() {
            return this.ticketTypeId;
        }

        public final void setTicketTypeId(String ticketTypeId) {
            h_2.b(ticketTypeId, "<set-?>");
            this.ticketTypeId = ticketTypeId;
        }

        public final TicketStatus getStatus() {
            return this.status;
        }

        public final void setStatus(TicketStatus status) {
            h_2.b(status, "<set-?>");
            this.status = status;
        }

        public final String getExpiresDate() {
            return this.expiresDate;
        }

        public final void setExpiresDate(String expiresDate) {
            h_2.b(expiresDate, "<set-?>");
            this.expiresDate = expiresDate;
        }

        public final String getPurchasedDate() {
            return this.purchasedDate;
        }

        public final void setPurchasedDate(String purchasedDate) {
            h_2.b(purchasedDate, "<set-?>");
            this.purchasedDate = purchasedDate;
        }

        public final String getActivatedDate() {
            return this.activatedDate;
        }

        public final void setActivatedDate(String activatedDate) {
            h_2.b(activatedDate, "<set-?>");
            this.activatedDate = activatedDate;
        }

        public final String getSharedDate() {
            return this.sharedDate;
        }

        public final void setSharedDate(String sharedDate) {
            h_2.b(sharedDate, "<set-?>");
            this.sharedDate = sharedDate;
        }

        public final ShareStatus getShareStatus() {
            return this.shareStatus;
        }

        public final void setShareStatus(ShareStatus shareStatus) {
            h_2.b(shareStatus, "<set-?>");
            this.shareStatus = shareStatus;
        }

        public final int getDeviceTransferCount() {
            return this.deviceTransferCount;
        }

        public final void setDeviceTransferCount(int deviceTransferCount) {
            this.deviceTransferCount = deviceTransferCount;
        }

        /**
         * The two enum fields are set here rather than where they are declared. Any new enum field
         * needs a default here too, or it stays null until its setter is called.
         */
        public Builder() {
            this.status = TicketStatus.UNKNOWN;
            this.shareStatus = ShareStatus.UNKNOWN;
        }

        public final ActivationResponse.Builder id(String id) {
            h_2.b(id, "id");
            this.id = id;
            return this;
        }

        public final ActivationResponse.Builder ticketTypeId(String ticketTypeId) {
            h_2.b(ticketTypeId, "ticketTypeId");
            this.ticketTypeId = ticketTypeId;
            return this;
        }

        public final ActivationResponse.Builder status(TicketStatus status) {
            h_2.b(status, "status");
            this.status = status;
            return this;
        }

        public final ActivationResponse.Builder expiresDate(String expiresDate) {
            h_2.b(expiresDate, "expiresDate");
            this.expiresDate = expiresDate;
            return this;
        }

        public final ActivationResponse.Builder purchasedDate(String purchasedDate) {
            h_2.b(purchasedDate, "purchasedDate");
            this.purchasedDate = purchasedDate;
            return this;
        }

        public final ActivationResponse.Builder activatedDate(String activatedDate) {
            h_2.b(activatedDate, "activatedDate");
            this.activatedDate = activatedDate;
            return this;
        }

        public final ActivationResponse.Builder sharedDate(String sharedDate) {
            h_2.b(sharedDate, "sharedDate");
            this.sharedDate = sharedDate;
            return this;
        }

        public final ActivationResponse.Builder shareStatus(ShareStatus shareStatus) {
            h_2.b(shareStatus, "shareStatus");
            this.shareStatus = shareStatus;
            return this;
        }

        /**
         * Unlike the other builder methods, this one takes any int, including negatives, with no
         * check.
         */
        public final ActivationResponse.Builder deviceTransferCount(int deviceTransferCount) {
            this.deviceTransferCount = deviceTransferCount;
            return this;
        }

        public final ActivationResponse build() {
            return new ActivationResponse(this, (e_2)null);
        }
    }
}
