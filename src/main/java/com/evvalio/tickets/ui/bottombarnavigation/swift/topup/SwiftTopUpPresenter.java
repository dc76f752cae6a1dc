/*
 * Each method is an event the top-up screen forwards; onCardSelected delivers the chosen card
 * together with its amount options, and onActivityResult takes the Android request code, result
 * code and returned Intent.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.topup;

import android.content.Intent;

import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.ui.Presenter;

/**
 * Presenter for topping up a Swift card: amounts, vouchers, email and payment results.
 */
public interface SwiftTopUpPresenter extends Presenter {
    void onTermsClicked();

    void onBuyClicked();

    void onAddVoucherClicked();

    void onAmountChanged(float amount);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onCardSelected(SwiftCard card, int[] amounts);

    void onVoucherCodeEntered(String code);

    void onEmailEntered(String email);

    void onRemoveVoucherClicked();

    void onLoginClicked();
}
