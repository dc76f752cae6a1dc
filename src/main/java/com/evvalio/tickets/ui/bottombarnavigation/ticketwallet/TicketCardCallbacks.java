package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

/**
 * Each position is an adapter position. The adapter ignores it for stack and header clicks.
 */
public interface TicketCardCallbacks {


    void onStackClicked(int position);

    void onTicketClicked(int position);

    void onHeaderActionClicked(int position);

    void onTicketActionClicked(int position);

}
