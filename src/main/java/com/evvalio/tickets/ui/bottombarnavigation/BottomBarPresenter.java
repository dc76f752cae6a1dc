/*
 * Presenter contract for the bottom bar screen: tab selection, reselect cooldown and logout, with
 * username lookup reached through ClaimPresenter.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

import com.evvalio.tickets.ui.ClaimPresenter;

public interface BottomBarPresenter extends ClaimPresenter {

    void logout();

    void selectJourney();

    void selectTickets();

    boolean canSwitchTab();

    void recordTabClick();

    void setTab(BottomBarPresenterImpl.Tab state);
}
