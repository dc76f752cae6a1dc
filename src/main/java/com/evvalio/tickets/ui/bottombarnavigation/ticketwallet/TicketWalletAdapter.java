/*
 * Shows wallet tickets in a RecyclerView, ordered by expiry. setTickets takes a map from ticket to
 * stack count, sorts the tickets and keeps the counts for binding. onBindViewHolder turns each
 * ticket into attributes and colours through TicketAttributeMapperImpl and hands them to a
 * TicketCardViewHolder. Card clicks reach a single callbacks object, which forwards them to the
 * optional listener and looks the ticket up by position for detail and action clicks.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Ticket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TicketWalletAdapter extends RecyclerView.Adapter<TicketViewHolder> {


    // region Lifecycle


    protected final Context getContext() {
        return this.context;
    }

    public TicketWalletAdapter(Context context) {
        super();
        this.context = context;
        this.tickets = new ArrayList<>();
        this.ticketStacks = new HashMap<>();
        // Built from the same context. Its getAttributes returns an empty map while that context
        // is null.
        this.attributeMapper = (TicketAttributeMapper) (new TicketAttributeMapperImpl(this.context));
        // One callbacks object is shared by every holder. While no listener is set, clicks do
        // nothing.
        this.callbacks = (TicketCardCallbacks) (new TicketCardCallbacks() {
            public void onBlockedClicked(int position) {
                TicketWalletListener listener = TicketWalletAdapter.this.listener;
                if (listener != null) {
                    listener.onBlockedTicketClicked();
                }

            }

            public void onOfflineClicked(int position) {
                TicketWalletListener listener = TicketWalletAdapter.this.listener;
                if (listener != null) {
                    listener.onOfflineTicketClicked();
                }

            }

            public void onTicketActionClicked(int position) {
                TicketWalletListener listener = TicketWalletAdapter.this.listener;
                // NO_POSITION means the holder is not bound to an item, so no ticket is looked up.
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    Ticket ticket = TicketWalletAdapter.this.tickets.get(position);
                    listener.onShowTicketClicked(ticket);
                }

            }

            public void onTicketClicked(int position) {
                TicketWalletListener listener = TicketWalletAdapter.this.listener;
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    Ticket ticket = TicketWalletAdapter.this.tickets.get(position);
                    listener.onTicketDetailsClicked(ticket);
                }

            }
        });
    }


    // endregion

    // region Properties


    protected Map<String, String> getAttributes(Ticket ticket, int ticketStackCount) {
        return this.attributeMapper.getAttributes(ticket, ticketStackCount);
    }

    private Context context;

    private TicketWalletListener listener;
    private final ArrayList<Ticket> tickets;
    private final TicketAttributeMapper attributeMapper;
    private final HashMap<Ticket, Integer> ticketStacks;
    private final TicketCardCallbacks callbacks;


    // endregion

    // region Overrides of RecyclerView.Adapter


    @Override
    public void onBindViewHolder(TicketViewHolder holder, int position) {
        Ticket ticket = this.tickets.get(position);
        // only inactive tickets are stacked, every other ticket counts once
        Integer ticketStackCount = ticket.isInactive() ? this.ticketStacks.get(ticket) : Integer.valueOf(1);
        // The same count feeds both the formatted stack text and the holder.
        holder.bind(this.getAttributes(ticket, ticketStackCount.intValue()), ticketStackCount.intValue(), this.attributeMapper.getColors(ticket));
    }

    @Override
    public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates item_ticket, so viewType is not consulted.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket, parent, false);
        TicketCardCallbacks cardCallbacks = this.callbacks;
        return new TicketCardViewHolder(view, cardCallbacks);
    }

    @Override
    public int getItemCount() {
        return this.tickets.size();
    }


    // endregion

    // region publics

    public final void setTickets(Map<Ticket, Integer> tickets) {
        this.tickets.clear();
        ArrayList<Ticket> sortedTickets = new ArrayList<>(tickets.keySet());
        // Sorted by ascending expiry, so a ticket expiring sooner sits above one expiring later.
        // The order of the incoming map is not kept.
        kotlin.collections.CollectionsKt.sortWith(sortedTickets, TicketExpiryComparator.INSTANCE);
        this.tickets.addAll(sortedTickets);
        // Counts are merged with putAll, so a ticket already present takes the newly given count.
        this.ticketStacks.putAll(tickets);
        // The whole list is redrawn, since rows may have moved after sorting.
        notifyDataSetChanged();
    }

    public final void setListener(TicketWalletListener listener) {
        this.listener = listener;
    }

    public interface TicketWalletListener {
        void onOfflineTicketClicked();

        void onShowTicketClicked(Ticket ticket);

        void onTicketDetailsClicked(Ticket ticket);

        void onBlockedTicketClicked();
    }
}
