/*
 * Renders one ticket on the checkout screen as a vertical card inflated from view_checkout_ticket.
 * Each constructor inflates the layout, sets vertical orientation and adds 16dp of padding at top
 * and bottom. setTicket then fills the table, the gradient header and footer, the name,
 * description and price, and the direct-debit icon from the ticket's type. Child views come
 * through findCachedView, which keeps each id's view in a lazily built map so repeated setTicket
 * calls skip findViewById.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.util.CurrencyFormatter;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public final class CheckoutTicketView extends LinearLayout {
    public CheckoutTicketView(Context context) {
        super(context);

        inflate(getContext(), R.layout.view_checkout_ticket, this);

        setOrientation(VERTICAL);
        // 16dp is converted to pixels for the current density, for example 16 × 2.0 = 32px, and
        // the cast truncates any fraction.
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
        setPadding(0, margin, 0, margin);

    }

    /**
     * Same setup as the one-argument constructor, used when the view is inflated from XML with
     * attributes.
     */
    public CheckoutTicketView(Context context, AttributeSet attrs) {
        super(context, attrs);

        inflate(getContext(), R.layout.view_checkout_ticket, this);

        setOrientation(VERTICAL);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
        setPadding(0, margin, 0, margin);
    }


    public CheckoutTicketView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        inflate(getContext(), R.layout.view_checkout_ticket, this);

        setOrientation(VERTICAL);
        int margin = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, context.getResources().getDisplayMetrics());
        setPadding(0, margin, 0, margin);
    }

    public final void setTicket(@NotNull Ticket ticket){
        TicketType ticketType = ticket.getTicketType();
        // A ticket without a type leaves the view unchanged.
        if(ticketType == null){
            return;
        }

        ((TicketTypeTableView)findCachedView(R.id.checkout_ticket_table)).setTicket(ticket);

        // The table is already filled at this point, so a type without a zone leaves it updated
        // before throw null raises a NullPointerException.
        ZoneTypeConf zone = ticketType.getZone();
        if (zone == null){
            throw null;
        }
        // parseColor accepts forms such as #RRGGBB and throws IllegalArgumentException on anything
        // else.
        int gradientStart = Color.parseColor(zone.getGradientStart());

        ZoneTypeConf zone1 = ticketType.getZone();
        if (zone1 == null){
            throw null;
        }
        int gradientEnd = Color.parseColor(zone1.getGradientEnd());

        ((TicketEdgeView)findCachedView(R.id.checkout_ticket_header)).setGradientColors(gradientStart, gradientEnd);
        ((TicketEdgeView)findCachedView(R.id.checkout_ticket_footer)).setGradientColors(gradientStart, gradientEnd);

        TextView nameView = (TextView)findCachedView(R.id.checkout_ticket_name);
        nameView.setText(ticketType.getTicketName());

        TextView descriptionView = (TextView)findCachedView(R.id.checkout_ticket_desc);
        descriptionView.setText(ticketType.getDescription());

        TextView priceView = (TextView)findCachedView(R.id.checkout_ticket_price);
        priceView.setText(CurrencyFormatter.INSTANCE.formatCurrency(ticketType.getPrice()));

        ImageView directDebit  = (ImageView)findCachedView(R.id.checkout_ticket_direct_debit);
        // GONE rather than INVISIBLE, so the icon takes no space when the ticket is not direct
        // debit.
        directDebit.setVisibility(ticketType.isDirectDebit() ? VISIBLE : GONE);
    }

    // Looks a child view up by id once and keeps it for later calls.
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        // A null result is stored too, but get returns null again on the next call, so a missing
        // id is looked up every time.
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    /**
     * Raw map from boxed view id to child view, created on the first lookup.
     */
    private HashMap viewCache;
}
