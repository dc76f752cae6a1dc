/*
 * Actions the ticket wallet screen offers to its presenter: permission checks, dialogs, navigation
 * to tickets, buying, vouchers and web pages, and list state. showTicketSections takes three maps
 * from ticket to stack count, for the active, inactive and archived sections, plus a refresh flag.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.Map;

public interface TicketWalletScreen extends ViewMarker {
    boolean hasCameraPermission();

    void showTicketSections(
            Map<Ticket, Integer> activeSection,
            Map<Ticket, Integer> inactiveSection,
            Map<Ticket, Integer> archivedSection,
            boolean refresh);

    void openFindTicket();

    void setRefreshing(boolean isRefreshing);

    void showRetry();

    void dialSupport();

    void showInvalidTicketDialog();

    void showBlockedDialog();

    void setButtonsEnabled(boolean enabled, boolean shouldDisplay);

    void openBoardingPass(Ticket ticket);

    void showBuyFlow(TicketType ticketType);

    void openExpiredPass(Ticket ticket);

    void openClaimVoucher();

    void hideLoading();

    void openTicketDetails(Ticket ticket);

    void openWebPage(String url);

    void showActivateDialog(Ticket ticket);

    void requestCameraPermission();
}
