/*
 * The next step offered for a ticket, each tied to the Android string resource that labels it.
 */
package com.evvalio.tickets.data.model;

import com.evvalio.tickets.R;

public enum TicketNextAction {
    ACTIVATE(R.string.ticket_wallet_activate),
    BUY_AGAIN(R.string.ticket_wallet_buy_again),
    SHOW_BOARDING_PASS(R.string.ticket_details_display_ticket),
    /**
     * No step is available; the label is the ticket-details unknown-state string.
     */
    NO_NEXT_ACTION(R.string.ticket_details_state_unknown);

    private final int stringResId;

    TicketNextAction(int stringResId) {
        this.stringResId = stringResId;
    }

    public final int getStringResId() {
        return stringResId;
    }
}
