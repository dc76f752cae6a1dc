/*
 * Outcomes of validating a voucher code, read from JSON through Gson. They cover an invalid code,
 * a promotion to use at checkout, credit that needs a login or is ready for redemption, redeemed
 * promotions or credits with no, one or several products, a gift, two errors, and UNKNOWN as the
 * fallback.
 */
package com.evvalio.tickets.data.model;

import com.google.gson.annotations.SerializedName;

public enum VoucherValidationResultEnum {
    @SerializedName("invalid")
    INVALID,

    @SerializedName("promotion_code_use_at_checkout")
    PROMOTION_VALID_REDEEM_AT_CHECKOUT,

    @SerializedName("credit_requires_loggin")
    CREDIT_REQUIRES_LOGIN,

    @SerializedName("credit_proceed_with_redemption")
    CREDIT_PROCEED_WITH_REDEMPTION,

    @SerializedName("redeemed_promotion_no_product")
    REDEEMED_PROMOTION_WITHOUT_PRODUCT,

    @SerializedName("redeemed_promotion_one_product")
    REDEEMED_PROMOTION_ONE_PRODUCT,

    @SerializedName("redeemed_promotion_multi_product")
    REDEEMED_PROMOTION_MULTI_PRODUCT,

    @SerializedName("redeemed_credit_no_product")
    REDEEMED_CREDIT_WITHOUT_PRODUCT,

    @SerializedName("redeemed_credit_one_product")
    REDEEMED_CREDIT_ONE_PRODUCT,

    @SerializedName("redeemed_credit_multi_product")
    REDEEMED_CREDIT_MULTI_PRODUCT,

    @SerializedName("gift")
    GIFT,

    @SerializedName("error-invalid-email")
    ERROR_INVALID_EMAIL,

    @SerializedName("error-response")
    ERROR_RESPONSE,

    UNKNOWN;

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        /**
         * Matches the constant name, falling back to UNKNOWN.
         */
        public final VoucherValidationResultEnum safeValueOf(String value) {
            for (VoucherValidationResultEnum s : VoucherValidationResultEnum.values()) {
                // Only the uppercase constant names match, so a hyphenated or lowercase JSON value
                // such as "error-response" yields UNKNOWN rather than ERROR_RESPONSE.
                if (s.name().equals(value)) {
                    return s;
                }
            }

            return UNKNOWN;
        }
    }
}
