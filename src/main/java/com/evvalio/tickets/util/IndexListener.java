package com.evvalio.tickets.util;

/**
 * It has a single method, so a lambda can implement it.
 */
public interface IndexListener {
    /**
     * Called when an index is selected.
     *
     * @param ticketIndex index of the selected ticket
     */
    void onIndexSelected(int ticketIndex);
}
