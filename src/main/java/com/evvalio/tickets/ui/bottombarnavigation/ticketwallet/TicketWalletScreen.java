package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.Map;

public interface TicketWalletScreen extends ViewMarker {
    boolean hasTickets();

    /**
     * Each map goes from a ticket to its stack count, in the form TicketWalletAdapter.setTickets
     * takes.
     */
    void showTicketSections(
            Map<Ticket, Integer> activeSection,
            Map<Ticket, Integer> inactiveSection,
            Map<Ticket, Integer> archivedSection,
            boolean refresh);

    void hideContent();

    void setRefreshing(boolean isRefreshing);

    void showRetry();

    void showEmptyState();

    void showError();

    void showOffline();

    /**
     * The first flag enables the buttons. The second decides whether they are displayed at all.
     */
    void setButtonsEnabled(boolean enabled, boolean shouldDisplay);

    void showShareDialog(Ticket ticket);

    void showBuyFlow(TicketType ticketType);

    void showTicketDetails(Ticket ticket);

    void showLoading();

    void hideLoading();

    void showActivate(Ticket ticket);

    void showMessage(String message);

    void showBoardingPass(Ticket ticket);

    void showLoadingError();
}
