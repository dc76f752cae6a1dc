/*
 * Mutable record of a stored payment card: token and customer id strings, holder name, card type,
 * a default flag, last four digits, expiry and an image URL. Every string except cardHolderName is
 * null-checked both in the constructor and in its setter, so cardHolderName is the only string
 * that can hold null. The second constructor uses its mask only to decide whether the holder name
 * becomes an empty string; it ignores the marker.
 */
package com.evvalio.tickets.data.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class PaymentCard {
    private String braintreeCustomerId;
    private String braintreeToken;
    private String cardHolderName;
    private String cardType;
    private boolean isDefault;
    private String lastFour;
    /**
     * expiryDate is stored beside expiryMonth and expiryYear, and nothing here ties them together.
     * Changing one through its setter leaves the others as they were.
     */
    private String expiryDate;
    private int expiryMonth;
    private int expiryYear;
    private String imageUrl;
    private String id;

    public final String getBraintreeCustomerId() {
        return this.braintreeCustomerId;
    }

    /**
     * Like the other checked setters, a null value fails here with an exception labelled
     * "<set-?>", and the field keeps its old value.
     */
    public final void setBraintreeCustomerId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.braintreeCustomerId = value;
    }

    public final String getBraintreeToken() {
        return this.braintreeToken;
    }

    public final void setBraintreeToken(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.braintreeToken = value;
    }

    public final String getCardHolderName() {
        return this.cardHolderName;
    }

    /**
     * Has no null check, unlike its neighbours, so null is accepted and later reads can return it.
     */
    public final void setCardHolderName(String value) {
        this.cardHolderName = value;
    }

    public final String getCardType() {
        return this.cardType;
    }

    public final void setCardType(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.cardType = value;
    }

    public final boolean isDefault() {
        return this.isDefault;
    }

    public final void setDefault(boolean value) {
        this.isDefault = value;
    }

    public final String getLastFour() {
        return this.lastFour;
    }

    public final void setLastFour(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.lastFour = value;
    }

    public final String getExpiryDate() {
        return this.expiryDate;
    }

    public final void setExpiryDate(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.expiryDate = value;
    }

    public final int getExpiryMonth() {
        return this.expiryMonth;
    }

    /**
     * No range check is done, so any int, including 0 or 13, is stored as the month.
     */
    public final void setExpiryMonth(int value) {
        this.expiryMonth = value;
    }

    public final int getExpiryYear() {
        return this.expiryYear;
    }

    public final void setExpiryYear(int value) {
        this.expiryYear = value;
    }

    public final String getImageUrl() {
        return this.imageUrl;
    }

    public final void setImageUrl(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.imageUrl = value;
    }

    public final String getId() {
        return this.id;
    }

    public final void setId(String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        this.id = value;
    }

    public PaymentCard(
            String braintreeToken,
            String cardType,
            String cardHolderName,
            String braintreeCustomerId,
            boolean isDefault,
            String lastFour,
            String expiryDate,
            int expiryMonth,
            int expiryYear,
            String imageUrl,
            String id
    ) {
        // All checks run before any field is assigned, so a null argument aborts construction
        // before the object is built. cardHolderName is not checked and may be null.
        Intrinsics.checkParameterIsNotNull(braintreeToken, "braintreeToken");
        Intrinsics.checkParameterIsNotNull(cardType, "cardType");
        Intrinsics.checkParameterIsNotNull(braintreeCustomerId, "braintreeCustomerId");
        Intrinsics.checkParameterIsNotNull(lastFour, "lastFour");
        Intrinsics.checkParameterIsNotNull(expiryDate, "expiryDate");
        Intrinsics.checkParameterIsNotNull(imageUrl, "imageUrl");
        Intrinsics.checkParameterIsNotNull(id, "id");

        this.braintreeToken = braintreeToken;
        this.cardType = cardType;
        this.cardHolderName = cardHolderName;
        this.braintreeCustomerId = braintreeCustomerId;
        this.isDefault = isDefault;
        this.lastFour = lastFour;
        this.expiryDate = expiryDate;
        this.expiryMonth = expiryMonth;
        this.expiryYear = expiryYear;
        this.imageUrl = imageUrl;
        this.id = id;
    }

    // Uses an empty card holder name when bit 4 of the mask is set
    public PaymentCard(
            String braintreeToken,
            String cardType,
            String cardHolderName,
            String braintreeCustomerId,
            boolean isDefault,
            String lastFour,
            String expiryDate,
            int expiryMonth,
            int expiryYear,
            String imageUrl,
            String id,
            int defaultsMask,
            DefaultConstructorMarker marker
    ) {
        // For example, a mask of 4, 5 or 12 (any value with that bit set) stores "" as the holder
        // name, while a mask of 0 or 8 passes the given name through, including null.
        this(
                braintreeToken,
                cardType,
                (defaultsMask & 4) != 0 ? "" : cardHolderName,
                braintreeCustomerId,
                isDefault,
                lastFour,
                expiryDate,
                expiryMonth,
                expiryYear,
                imageUrl,
                id
        );
    }
}
