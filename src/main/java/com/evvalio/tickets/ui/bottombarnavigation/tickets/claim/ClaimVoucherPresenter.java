/*
 * Actions the claim screen sends its presenter: code edits, redeem taps, submitted emails and the
 * initial account load.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.claim;

import com.evvalio.tickets.ui.Presenter;

public interface ClaimVoucherPresenter
    extends Presenter {

  public  void onRedeemClicked();

  public  void onEmailSubmitted(String emailAddress);

  public  void loadUserAccount();

  public  void setVoucherCode(String voucherCode);

}
