/*
 * Base row for the wallet list. bind receives the mapper's attributes, the stack count and the
 * start and end colour pair from the adapter.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Map;

public abstract class TicketViewHolder extends RecyclerView.ViewHolder {

    public TicketViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Map<String, String> attributes, int ticketStackCount, androidx.core.util.Pair<Integer, Integer> cardColors);


}
