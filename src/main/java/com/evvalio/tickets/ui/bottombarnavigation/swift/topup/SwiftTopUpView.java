/*
 * Display contract for the top-up screen. It renders card, balance, voucher and payment-method
 * state, reports errors either as a message string or through fixed error methods, toggles loading
 * and totals, and opens login or a Braintree drop-in payment dialog.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.topup;

import com.braintreepayments.api.dropin.DropInRequest;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.VoucherValidation;
import com.evvalio.tickets.data.model.VoucherValue;
import com.evvalio.tickets.ui.ViewMarker;

public interface SwiftTopUpView extends ViewMarker {
    void showSwiftCard(SwiftCard card);

    /**
     * Both values are floats, matching the amount type that onAmountChanged receives.
     */
    void showBalanceAndAmount(float balance, float amount);

    void showError(String message);

    void showVoucherDialog();

    /**
     * Disables the amount option at this index when it would take the card over the limit.
     */
    void showOptionState(int index, boolean overLimit);

    void clearVoucherDiscount();

    void openLogin();

    void showInvalidCode();

    void showGenericError();

    void showLoginRequired();

    void setTotalsVisible(boolean visible);

    /**
     * Takes the amount after validation as a float.
     */
    void showAmount(float validatedAmount);

    void showPromotionApplied(VoucherValue voucherValue);

    void askEmail();

    void showVoucherNotApplicable();

    void setBuyButtonText(String text);

    void showVoucherValidation(VoucherValidation validation, float amount);

    void showCardDetails(String title, String pan, String expirationDate, String paymentMethod, String icon);

    /**
     * Takes a Braintree DropInRequest plus the integer id of the Swift card being paid for.
     */
    void showPaymentDialog(DropInRequest dropInRequest, int swiftId);

    void setLoading(boolean isLoading);

    /**
     * The top-up was paid.
     */
    void showTopUpComplete();
}
