/*
 * Shows zone configurations as RecyclerView rows, each with a title, a gradient colour swatch and
 * a checkbox. setZoneTypeConfs copies a set into the adapter's own list. Tapping a row's checkbox
 * reports that row's zone to the optional ZoneSelectionListener.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.ui.views.SquareView;

import java.util.ArrayList;
import java.util.Set;

public final class ZoneInfoAdapter extends RecyclerView.Adapter<ZoneInfoAdapter.ZoneViewHolder> {

    /**
     * The adapter owns this list, so changes to the caller's set after setZoneTypeConfs do not
     * affect the rows.
     */
    private final ArrayList<ZoneTypeConf> zoneTypeConfs = new ArrayList<>();
    private ZoneSelectionListener listener;

    @Override
    public void onBindViewHolder(ZoneViewHolder viewHolder, int position) {
        // The local copy is captured by the click listener, so each tap reports the zone of the
        // latest bind for that row.
        final ZoneTypeConf zoneTypeConf = zoneTypeConfs.get(position);
        TextView zone_title = (TextView) viewHolder.itemView.findViewById(R.id.zone_info_title);
        // The colour string is expected in six-digit form, so that prefixing gives a valid
        // eight-digit colour with alpha, e.g. #1A2B3C becomes #801A2B3C. Color.parseColor throws
        // IllegalArgumentException for any other form.
        zone_title.setText(zoneTypeConf.getDisplay());
        // Gradient from a half-transparent "#80" variant of the end colour to the end colour itself
        ((SquareView) viewHolder.itemView.findViewById(R.id.zone_info_icon)).setGradientColors(Color.parseColor(kotlin.text.StringsKt.replace(zoneTypeConf.getGradientEnd(), "#", "#80", false)),
                Color.parseColor(zoneTypeConf.getGradientEnd()));
        ((CheckBox) viewHolder.itemView.findViewById(R.id.zone_info_check)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The listener is read at click time, not at bind time, so a listener set after
                // binding still receives taps. A null listener makes taps do nothing.
                ZoneSelectionListener zoneListener = ZoneInfoAdapter.this.listener;
                if (zoneListener != null) {
                    zoneListener.onZoneSelected(zoneTypeConf);
                }
            }
        });
    }

    @Override
    public ZoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zone_info_type, parent, false);
        return new ZoneViewHolder(view);
    }

    /**
     * The list is cleared first so the new set replaces the old rows rather than adding to them.
     * Row order follows the set's iteration order.
     */
    public final void setZoneTypeConfs(Set<ZoneTypeConf> zoneTypeConfs) {
        this.zoneTypeConfs.clear();
        this.zoneTypeConfs.addAll(zoneTypeConfs);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return zoneTypeConfs.size();
    }

    public final void setListener(ZoneSelectionListener listener) {
        this.listener = listener;
    }

    public final class ZoneViewHolder extends RecyclerView.ViewHolder {

        public ZoneViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Receives the zone whose checkbox was tapped. It is called on every tap, whether the box
     * becomes checked or unchecked.
     */
    public interface ZoneSelectionListener {
        void onZoneSelected(ZoneTypeConf zoneTypeConf);
    }
}
