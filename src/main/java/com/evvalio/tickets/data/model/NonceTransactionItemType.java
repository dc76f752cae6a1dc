/*
 * Item kinds of a nonce transaction, mapped from JSON strings such as "swift-topup". It has no
 * lookup helper, and UNKNOWN has no JSON name.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

public enum NonceTransactionItemType {
    @SerializedName("mticket")
    MTICKET,
    @SerializedName("swift-ticket")
    SWIFT_TICKET,
    @SerializedName("swift-topup")
    SWIFT_TOPUP,
    UNKNOWN;

    NonceTransactionItemType() {
    }
}
