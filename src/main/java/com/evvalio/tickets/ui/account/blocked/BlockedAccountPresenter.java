/*
 * Actions the blocked-account screen forwards: opening the contact form and requesting a call.
 */
package com.evvalio.tickets.ui.account.blocked;

import com.evvalio.tickets.ui.Presenter;

public interface BlockedAccountPresenter extends Presenter {
    void openContactForm();

    void requestCall();
}
