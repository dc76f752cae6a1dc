/*
 * Callbacks the presenter uses to show a tab's fragment or the logout outcome.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

import com.evvalio.tickets.ui.ViewMarker;

public interface BottomBarView extends ViewMarker {

    void showLogoutResult(boolean success);

    void showJourneyTab(boolean replaceExists);

    void showTicketsTab(boolean replaceExists);
}
