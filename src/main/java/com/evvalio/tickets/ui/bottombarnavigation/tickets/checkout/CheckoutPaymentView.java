/*
 * Declares what the checkout payment screen can be told to do: show progress and button state,
 * ticket and price summaries, voucher and discount results, travel date selection, saved cards,
 * wallet and drop-in payment, and payment outcomes. It extends ViewMarker, and every method
 * returns void, so the screen only renders what the caller pushes in.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout;

import com.braintreepayments.api.dropin.DropInRequest;
import com.evvalio.tickets.data.model.PaymentCard;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.VoucherValidation;
import com.evvalio.tickets.data.model.VoucherValue;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

import org.joda.time.DateTime;

public interface CheckoutPaymentView extends ViewMarker {

    void setProgressVisible(boolean visible);

    /**
     * Price and total are passed separately, so the screen shows the total it is given rather than
     * working it out from ticketCount.
     */
    void showTicketSummary(int ticketCount, boolean returnJourney, boolean outbound, float price, float total, TicketType ticketType);

    void showCheckoutSummary();

    void hidePaymentOptions();

    void showHighValueDialog();

    void showPriceBreakdown(int ticketCount, float ticketPrice, float discountPrice, float total, boolean childTicket, boolean childDiscount);

    void showSubtotal(float subtotal);

    void setButtonsEnabled(boolean enabled);

    void showTicketPrice(Ticket ticket, int ticketCount);

    void showTicketType(TicketType ticketType);

    void showTermsPrompt();

    void showPaymentCards(List<PaymentCard> savedCards);

    void showEmptyCards();

    /**
     * The request code comes back with the drop-in's result, so the receiver can tell this launch
     * apart from other results.
     */
    void launchPaymentDropIn(DropInRequest request, int requestCodeDropIn);

    void showDiscount(float discount, float subtotal);

    void showTicketCount(int errorMessage);

    void showPaymentSuccess();

    void showPaymentFailure();

    void showVoucherResult(VoucherValidation voucherValidation, float subtotal);

    void showVoucherValue(VoucherValue voucherValue);

    /**
     * Carries a whole summary in one call: the date, the seat count, whether voucher entry shows,
     * the total and the value-ticket flag.
     */
    void showTravelDate(DateTime date,int seats,boolean voucherVisibility,float totalPrice,boolean isValueTicket);

    void showDateSelection(int year,int month,int day);

    void showNoPaymentMethods();

    void showWalletOptions();

    void showLoadingPayment();

    void showApplePay();

    void finish();

    void showCardNumber(String number);

    void showMessage(String text);

    void setTermsChecked(boolean accepted);

    void showCheckoutError();

    void setSubmitEnabled(boolean enabled);

    void setCardSaveChecked(boolean saveCard);

    void setRefreshing(boolean refresh);

    void setDiscountVisible(boolean visible);
}
