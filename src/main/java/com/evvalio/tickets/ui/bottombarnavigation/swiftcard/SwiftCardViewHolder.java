/*
 * Shows one swift card row from the string map that SwiftCardDetailsMapper builds, and reports
 * taps by adapter position. bind sets the texts from the map and uses flag keys to hide the zone
 * group, hide the first subtitle, or mark the card blocked. Each branch sets both the shown and
 * hidden state, because a holder is reused for different cards.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swiftcard;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.util.IndexListener;

import java.util.Map;

public final class SwiftCardViewHolder extends RecyclerView.ViewHolder {

    public SwiftCardViewHolder(View itemView, final IndexListener listener) {
        super(itemView);
        ((CardView) itemView.findViewById(R.id.swift_card_item_view)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The listener may be null, in which case taps are ignored. The position is read
                // at tap time, so it follows changes to the list.
                if (listener != null) {
                    listener.onIndexSelected(getAdapterPosition());
                }
            }
        });
    }

    /**
     * true hides the zone value, the second separator and the third subtitle as one group, using
     * GONE so they take no space. false shows all three.
     */
    private final void setZoneVisibility(boolean shouldHide) {
        if (shouldHide) {
            TextView textView = (TextView) this.itemView.findViewById(R.id.swift_card_zone_value);
            textView.setVisibility(View.GONE);
            View swiftCardZoneItemIndicator = this.itemView.findViewById(R.id.swift_card_separator2);
            swiftCardZoneItemIndicator.setVisibility(View.GONE);
            TextView textView2 = (TextView) this.itemView.findViewById(R.id.swift_card_subtitle3);
            textView2.setVisibility(View.GONE);
        } else {
            TextView textView3 = (TextView) this.itemView.findViewById(R.id.swift_card_zone_value);
            textView3.setVisibility(View.VISIBLE);
            View swiftCardZoneItemIndicator2 = this.itemView.findViewById(R.id.swift_card_separator2);
            swiftCardZoneItemIndicator2.setVisibility(View.VISIBLE);
            TextView textView4 = (TextView) this.itemView.findViewById(R.id.swift_card_subtitle3);
            textView4.setVisibility(View.VISIBLE);
        }
    }

    public final void bind(Map<String, String> dataMap) {
        TextView textView = (TextView) this.itemView.findViewById(R.id.swift_card_name);
        textView.setText(dataMap.get("card.name"));
        textView = (TextView) this.itemView.findViewById(R.id.swift_card_number);
        textView.setText(dataMap.get("card.number"));
        textView = (TextView) this.itemView.findViewById(R.id.swift_card_value_1);
        textView.setText(dataMap.get("value_1"));
        textView = (TextView) this.itemView.findViewById(R.id.swift_card_value_2);
        textView.setText(dataMap.get("last.updated"));
        // For maps from SwiftCardDetailsMapper the area.zone key is always present. The later
        // call, keyed on no.zone, decides the group's final visibility.
        setZoneVisibility(dataMap.containsKey("area.zone"));
        if (dataMap.containsKey("area.zone")) {
            textView = (TextView) this.itemView.findViewById(R.id.swift_card_zone_value);
            textView.setText(dataMap.get("area.zone"));
        }
        setZoneVisibility(dataMap.containsKey("no.zone"));
        // A blocked card shows the blocked label and is drawn at half opacity. The else branch
        // restores full opacity and hides the label on a reused holder.
        if (dataMap.containsKey("card.blocked")) {
            textView = (TextView) this.itemView.findViewById(R.id.swift_card_blocked);
            textView.setVisibility(View.VISIBLE);
            CardView cardView = (CardView) this.itemView.findViewById(R.id.swift_card_item_view);
            cardView.setAlpha(0.5f);
        } else {
            CardView cardView = (CardView) this.itemView.findViewById(R.id.swift_card_item_view);
            cardView.setAlpha(1.0f);
            textView = (TextView) this.itemView.findViewById(R.id.swift_card_blocked);
            textView.setVisibility(View.GONE);
        }
        if (dataMap.containsKey("no.subtitle.one")) {
            textView = (TextView) this.itemView.findViewById(R.id.swift_card_subtitle1);
            // INVISIBLE rather than GONE keeps the subtitle's space, so the layout does not shift.
            textView.setVisibility(View.INVISIBLE);
            // The early return skips the lines below that make the subtitle visible again.
            return;
        }
        textView = (TextView) this.itemView.findViewById(R.id.swift_card_subtitle1);
        textView.setVisibility(View.VISIBLE);
    }
}
