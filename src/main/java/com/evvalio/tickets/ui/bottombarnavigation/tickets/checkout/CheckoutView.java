/*
 * Declares the checkout presenter's entry points: callbacks when the account name, number and sort
 * code change, loading and totals refresh, card list actions and payment completion. It extends
 * PaymentCardAdapter.OnCardRemoveListener, so every implementation must also handle onCardRemove.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout;

import android.content.Intent;

import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.Presenter;

public interface CheckoutView extends Presenter, PaymentCardAdapter.OnCardRemoveListener {

    void showLoading();

    void hideLoading();

    void onAccountNameChanged(String accountName);

    void showSelectedTicketType(TicketType ticketType, SwiftCard swiftCard);

    void showTotals();

    void showEmptyState();

    void showNoCards();

    void showCardsUnavailable();

    void refreshPrices();

    void openCardList();

    void clearForm();

    void setPaymentEnabled(boolean isEnabled);

    void showTimePicker(int adultCount, int childCount, int officerCount);

    void showCardAdded(String card);

    void onAccountNumberChanged(String accountNumber);

    void onPaymentComplete();

    void showError(String message);

    void onSortCodeChanged(String sortCode);

    void showPromoMessage(String message);

    void showPaymentResult(int resultCode,int resultData,int requestCode);

    /**
     * Takes Android's activity-result triple as it arrives, so a payment screen launched for a
     * result can be routed back here by request code.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data);

    void closeScreen();
}
