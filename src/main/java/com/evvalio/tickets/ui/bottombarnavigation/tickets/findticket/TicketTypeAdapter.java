/*
 * Shows ticket types in a RecyclerView as one flat list of rows: an optional best value row, a
 * header and rows for single tickets, then a header and rows for unlimited tickets. setTickets
 * copies the lists and works out the row index of the best value row and of each header.
 * getItemViewType, getItemCount and onBindViewHolder then derive each row's kind and ticket from
 * those indices. Each row kind has its own empty ViewHolder subclass, so binding can branch on the
 * holder type. Row clicks go to the listener set with setClickListener, if there is one.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.JourneyType;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.util.CurrencyFormatter;
import com.evvalio.tickets.util.DateUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TicketTypeAdapter extends RecyclerView.Adapter<TicketTypeAdapter.TicketViewHolder> {
  /**
   * Row indices set by setTickets; -1 means the row is absent, so it never equals a real adapter
   * position.
   */
  private int bestValuePosition;
  private int singleHeaderPosition;
  private int unlimitedHeaderPosition;

  private final Context context;

  private TicketType bestValueTicket;
  private final ArrayList<TicketType> singleTicketTypes = new ArrayList<>();
  private final ArrayList<TicketType> unlimitedTicketTypes = new ArrayList<>();
  /**
   * Null until setClickListener is called; the click handlers read it at tap time, so a listener
   * set after binding still receives clicks.
   */
  private OnTicketClickListener clickListener;

  public TicketTypeAdapter(Context context) {
    this.context = context;
    bestValuePosition = -1;
    singleHeaderPosition = -1;
    unlimitedHeaderPosition = -1;
  }

  @Override
  public TicketViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    TicketViewHolder holder;
    // View type 0 is the best value row, 1 a section header and 2 a ticket row, matching
    // getItemViewType; any other value throws.
    switch (viewType) {
      case 0:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.item_ticket_type_best_value, parent, false);
        holder = new BestValueViewHolder(view);
        break;
      case 1:
        view =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_type_header, parent, false);
        holder = new HeaderViewHolder(view);
        break;
      case 2:
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ticket_type, parent, false);
        holder = new TicketItemViewHolder(view);
        break;
      default:
        throw new IllegalArgumentException("Invalid viewtype: " + viewType);
    }

    return holder;
  }

  @Override
  public int getItemViewType(int position) {
    // Tests the best value index first, then both header indices; every other position is a ticket
    // row. With a best value ticket, three single and two unlimited tickets, position 0 gives 0,
    // positions 1 and 5 give 1, and the rest give 2.
    return position == bestValuePosition ?
        0 :
        (position == singleHeaderPosition || position == unlimitedHeaderPosition) ? 1 : 2;
  }

  @Override
  public int getItemCount() {
    // Counts one row for the best value ticket and, for each non-empty list, its tickets plus one
    // header, so the example above gives 1 + 4 + 3 = 8. An empty list adds no header row, even
    // though setTickets still assigns it an index.
    int additionalItems = 0;
    if (bestValueTicket != null) additionalItems++;
    if (!singleTicketTypes.isEmpty()) additionalItems += singleTicketTypes.size() + 1;
    if (!unlimitedTicketTypes.isEmpty()) additionalItems += unlimitedTicketTypes.size() + 1;
    return additionalItems;
  }

  @Override
  public void onBindViewHolder(TicketViewHolder viewHolder, final int position) {
    // Holders are reused across positions, so each branch sets the visibility and text of every
    // view it touches instead of relying on the inflated defaults.
    if (viewHolder instanceof BestValueViewHolder) {
      if (bestValueTicket == null) {
        LinearLayout layout =
            (LinearLayout) viewHolder.itemView.findViewById(R.id.best_value_item);
        layout.setVisibility(View.GONE);
      } else {
        LinearLayout layout =
            (LinearLayout) viewHolder.itemView.findViewById(R.id.best_value_item);
        layout.setVisibility(View.VISIBLE);
        TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_ticket_type);
        TicketType ticketType = bestValueTicket;
        textView.setText(ticketType.getTicketName());
        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_desc);
        ticketType = bestValueTicket;
        textView.setText(ticketType.getShortDescription());
        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_price);
        textView.setText(CurrencyFormatter.INSTANCE.formatCurrency(bestValueTicket.getPrice()));
        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_per_month_tag);
        ticketType = bestValueTicket;
        // The tag shows for tickets of at least 28 days; its text reads per year from 360 days and
        // per month below that, so 30 days reads per month and 365 days per year.
        textView.setVisibility(ticketType.getDaysDuration() >= 28 ? View.VISIBLE : View.GONE);

        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_per_month_tag);
        ticketType = bestValueTicket;
        textView.setText(ticketType.getDaysDuration() >= 360 ?
            context.getString(R.string.find_tickets_best_value_per_year) :
            ((bestValueTicket.getDaysDuration() >= 28 ?
                context.getString(R.string.find_tickets_best_value_per_month) : "")));
        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_price_per_day);
        ticketType = bestValueTicket;
        textView.setVisibility(ticketType.isUnlimitedMultiday() ? View.VISIBLE : View.GONE);

        textView = (TextView) viewHolder.itemView.findViewById(R.id.best_value_price_per_day);
        textView.setText(
            context.getString(R.string.find_tickets_price_per_day_only, bestValueTicket.getPricePerDay()));

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (clickListener == null) return;
            TicketType ticketType = bestValueTicket;
            clickListener.onTicketClick(ticketType);
          }
        });
      }
    } else if (viewHolder instanceof HeaderViewHolder) {
      TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_header);
      // Any header position other than the single header is treated as the unlimited header.
      textView.setText(position == singleHeaderPosition ?
          JourneyType.SINGLE.getDisplay() :
          JourneyType.UNLIMITED.getDisplay());

      textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_header);
      // Hides the header text when the list it introduces is empty.
      boolean empty = (position == singleHeaderPosition && singleTicketTypes.isEmpty()) ||
          (position == unlimitedHeaderPosition && unlimitedTicketTypes.isEmpty());
      textView.setVisibility(empty ? View.GONE : View.VISIBLE);
    } else if (viewHolder instanceof TicketItemViewHolder) {
      // Positions strictly between the two headers belong to the single list, offset past the
      // single header; all others index the unlimited list, offset past its header. In the
      // example, position 3 maps to single index 1 and position 7 to unlimited index 1. With an
      // empty single list the single header is -1 and the unlimited header comes before every
      // ticket row, so the range test fails and the unlimited list is used.
      final TicketType ticketType =
          (position > singleHeaderPosition && singleHeaderPosition + 1 <= position &&
              unlimitedHeaderPosition - 1 >= position) ?
              singleTicketTypes.get(position - (singleHeaderPosition + 1)) :
              unlimitedTicketTypes.get(position - (unlimitedHeaderPosition + 1));

      TextView textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_ticket_type);
      textView.setText(ticketType.getTicketName());

      textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_desc);
      textView.setText(ticketType.getShortDescription());

      textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_price);
      textView.setText(CurrencyFormatter.INSTANCE.formatCurrency(ticketType.getPrice()));

      textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_price_per_day);
      // Unlimited tickets get a per-day price whose plural form is chosen by the day count; other
      // tickets get empty text.
      textView.setText(ticketType.isUnlimited() ?
          context.getResources()
              .getQuantityString(R.plurals.find_tickets_price_per_day, ticketType.getDaysDuration(),
                  ticketType.getPricePerDay()) :
          "");
      // Set before the terminal checks, which clear it again for terminal tickets that cannot be
      // bought; since holders are reused, every ticket row must set its listener on each bind.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (clickListener != null) clickListener.onTicketClick(ticketType);
        }
      });

      // Both flags require the app object to be non-null, so a terminal ticket without one counts
      // as neither buyable now nor later.
      boolean terminalTicket = ticketType.isTerm();
      boolean availableTicket = terminalTicket && ticketType.getApp() != null && ticketType.getApp().canBeBought();
      boolean outdatedTicket =
          terminalTicket && ticketType.getApp() != null && ticketType.getApp().canBeBoughtNowOrFuture();

      // Terminal tickets hide the per-day price while keeping its space, and show the validity
      // period; the availability label appears only when the ticket cannot be bought now.
      if (terminalTicket) {
        textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_price_per_day);
        textView.setVisibility(View.INVISIBLE);

        textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_available);
        textView.setVisibility(availableTicket ? View.GONE : View.VISIBLE);

        textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_valid_value);
        textView.setText(ticketType.getTermValidPeriod(context));

        if (!availableTicket) viewHolder.itemView.setOnClickListener(null);
        // A terminal ticket that can be bought now or later shows the date it can be bought from,
        // formatted into the localized template; otherwise it shows the not available text.
        if (outdatedTicket) {
          textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_available);
          String format = context.getString(R.string.find_tickets_available_from);
          Object[] args =
              { DateUtils.INSTANCE.formatMediumDate(ticketType.getApp() != null ?
                  ticketType.getApp().getAppBuyFromDt() :
                  null) };
          format = String.format(format, Arrays.copyOf(args, args.length));
          textView.setText(format);
        } else {
          textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_available);
          textView.setText(context.getString(R.string.find_tickets_not_available));
        }
      } else {
        textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_price_per_day);
        textView.setVisibility(View.VISIBLE);

        textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_available);
        textView.setVisibility(View.GONE);
      }

      LinearLayout layout = (LinearLayout) viewHolder.itemView.findViewById(R.id.ticket_type_valid_layout);
      layout.setVisibility(terminalTicket ? View.VISIBLE : View.GONE);

      textView = (TextView) viewHolder.itemView.findViewById(R.id.ticket_type_desc);
      textView.setVisibility(terminalTicket ? View.GONE : View.VISIBLE);

      layout = (LinearLayout) viewHolder.itemView.findViewById(R.id.ticket_type_content);
      // Unavailable terminal tickets are dimmed to 40% opacity and lose the open arrow; INVISIBLE
      // keeps the row layout unchanged.
      layout.setAlpha(!terminalTicket || availableTicket ? 1f : 0.4f);

      ImageView imageView = (ImageView) viewHolder.itemView.findViewById(R.id.ticket_type_open);
      imageView.setVisibility(terminalTicket && !availableTicket ? View.INVISIBLE : View.VISIBLE);
    }
  }

  /**
   * Rows are laid out as: optional best value row, then the single header and its tickets, then
   * the unlimited header and its tickets.
   */
  public final void setTickets(TicketType bestTicket,
      List<TicketType> singleTicketTypes, List<TicketType> unlimitedTicketTypes) {
    // The items are copied into the adapter's own lists, so later changes to the caller's lists do
    // not affect the rows until setTickets runs again.
    bestValueTicket = bestTicket;
    this.singleTicketTypes.clear();
    this.singleTicketTypes.addAll(singleTicketTypes);
    this.unlimitedTicketTypes.clear();
    this.unlimitedTicketTypes.addAll(unlimitedTicketTypes);

    // Without a best value ticket the first header moves to row 0. With an empty single list, the
    // unlimited header takes the first row after the best value row (0 or 1) and the single header
    // is marked absent. Otherwise the unlimited header follows the single header and its tickets,
    // for example 1 + 3 + 1 = 5.
    bestValuePosition = bestTicket == null ? -1 : 0;
    if (this.singleTicketTypes.isEmpty()) {
      unlimitedHeaderPosition = bestValuePosition + 1;
      singleHeaderPosition = -1;
    } else {
      singleHeaderPosition = bestTicket == null ? 0 : 1;
      unlimitedHeaderPosition = singleHeaderPosition + this.singleTicketTypes.size() + 1;
    }

    notifyDataSetChanged();
  }

  public final void setClickListener(OnTicketClickListener listener) {
    clickListener = listener;
  }

  /**
   * Base holder type returned by onCreateViewHolder; the subclasses hold no state and only mark
   * the row kind for onBindViewHolder.
   */
  public class TicketViewHolder extends RecyclerView.ViewHolder {

    public TicketViewHolder(View itemView) {
      super(itemView);
    }
  }

  public final class HeaderViewHolder extends TicketViewHolder {

    public HeaderViewHolder(View itemView) {
      super(itemView);
    }
  }

  public final class TicketItemViewHolder extends TicketViewHolder {

    public TicketItemViewHolder(View itemView) {
      super(itemView);
    }
  }

  public final class BestValueViewHolder extends TicketViewHolder {

    public BestValueViewHolder(View itemView) {
      super(itemView);
    }
  }

  /**
   * Receives the ticket type of a tapped best value or ticket row; header rows get no click
   * handler.
   */
  public interface OnTicketClickListener {
    void onTicketClick(TicketType ticketType);
  }

  public static final class Companion {

    private Companion() {
    }

  }

  static {
    new Companion();
  }
}
