package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

/**
 * Each position is an adapter position. The adapter ignores it for blocked and offline clicks.
 */
public interface TicketCardCallbacks {


    void onBlockedClicked(int position);

    void onTicketClicked(int position);

    void onOfflineClicked(int position);

    void onTicketActionClicked(int position);

}
