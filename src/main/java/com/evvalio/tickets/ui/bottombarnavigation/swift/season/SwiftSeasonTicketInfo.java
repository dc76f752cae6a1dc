/*
 * Ticket wallet adapter variant for Swift season tickets. For each ticket it copies the parent's
 * attributes into a new mutable map and overrides three keys: the right button reads the
 * ticket-info string, the left button is invisible and the never-offline flag is set.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.season;

import android.content.Context;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.ui.bottombarnavigation.ticketwallet.TicketWalletAdapter;

import java.util.Map;

import kotlin.collections.MapsKt;

public final class SwiftSeasonTicketInfo extends TicketWalletAdapter {
    public SwiftSeasonTicketInfo(Context context) {
        super(context);
    }

    @Override
    protected Map<String, String> getAttributes(Ticket ticket, int position) {
        Map<String, String> attributes = MapsKt.toMutableMap(super.getAttributes(ticket, position));
        String ticketInfoText = this.getContext().getString(R.string.ticket_wallet_ticket_info);
        attributes.put("right.button.text", ticketInfoText);
        attributes.put("left.button.invisible", "true");
        attributes.put("never.offline", "true");
        return attributes;
    }
}
