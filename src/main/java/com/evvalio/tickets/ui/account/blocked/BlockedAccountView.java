/*
 * Callbacks the blocked-account presenter uses: showing the call dialog and opening a URL.
 */
package com.evvalio.tickets.ui.account.blocked;

import com.evvalio.tickets.ui.ViewMarker;

public interface BlockedAccountView extends ViewMarker {

    void showCallDialog();

    void openUrl(String url);
}
