/*
 * Callbacks the presenter uses to report claim outcomes: progress, errors, prompts for login or
 * email, redeem at checkout, and the credit applied with or without the resulting balance.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.claim;

import com.evvalio.tickets.ui.ViewMarker;

public interface ClaimVoucherView
    extends ViewMarker {

  public  void showLoginRequired();

  public  void showEnterEmail();

  public  void showInvalidCode();

  public  void showGenericError();

  public  void showRedeemAtCheckout();

  public  void showError(String error);

  public  void showProgress(boolean show);

  public  void showCreditApplied(float voucherValue, float balance);

  public  void showCreditAppliedNoBalance(float voucherValue);

}
