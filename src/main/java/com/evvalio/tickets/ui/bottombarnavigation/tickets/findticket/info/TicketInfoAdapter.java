/*
 * Feeds a list of basic configuration entries into a RecyclerView, one title-and-description row
 * each. The list arrives through setBasicTypeConfs, and each bind reads the entry at its position.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BasicTypeConf;

import java.util.ArrayList;
import java.util.List;

public final class TicketInfoAdapter extends RecyclerView.Adapter<TicketInfoAdapter.TicketInfoViewHolder> {

    /**
     * Starts as an empty list, so the adapter reports zero rows until the first setBasicTypeConfs
     * call.
     */
    private List<? extends BasicTypeConf> basicTypeConfs = new ArrayList<>();

    @Override
    public void onBindViewHolder(TicketInfoViewHolder viewHolder, int position) {
        // Position comes from RecyclerView and stays below getItemCount, so the get is in range
        // while the list is unchanged.
        BasicTypeConf basicType = basicTypeConfs.get(position);
        TextView ticketInfoTitle = (TextView) viewHolder.itemView.findViewById(R.id.ticket_info_title);
        ticketInfoTitle.setText(basicType.getDisplay());
        TextView ticketInfoDesc = (TextView) viewHolder.itemView.findViewById(R.id.ticket_info_desc);
        ticketInfoDesc.setText(basicType.getDescription());
    }

    @Override
    public TicketInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_info_type, parent, false);
        return new TicketInfoViewHolder(view);
    }

    /**
     * Keeps a reference to the caller's list rather than copying it. Later changes to that list
     * show only after the next notify, and a null list would fail in getItemCount.
     */
    public final void setBasicTypeConfs(List<? extends BasicTypeConf> basicTypeConfs) {
        this.basicTypeConfs = basicTypeConfs;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return basicTypeConfs.size();
    }

    public final class TicketInfoViewHolder extends RecyclerView.ViewHolder {

        public TicketInfoViewHolder(View itemView) {
            super(itemView);
        }
    }
}
