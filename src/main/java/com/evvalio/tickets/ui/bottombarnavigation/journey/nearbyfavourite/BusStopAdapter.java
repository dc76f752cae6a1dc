/*
 * Feeds a RecyclerView with bus stop rows. Each row is a BusStopView built with the shared
 * callback and bound to the adapter's fixed display mode. The adapter keeps its own list, which
 * setBusStops replaces while animating the change with DiffUtil. enableEditing and disableEditing
 * flip a flag that every bound row reads to show or hide its revealed state.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.views.BusStopView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class BusStopAdapter extends RecyclerView.Adapter<BusStopAdapter.BusStopViewHolder> {
    /**
     * Owned by the adapter and only replaced through setBusStops, so positions match what DiffUtil
     * last dispatched.
     */
    private final List<BusStop> busStops;
    private final BusStopView.Callback callback;
    /**
     * Read on every bind, so both toggles need a full rebind through notifyDataSetChanged.
     */
    private boolean editMode;

    private final BusStopView.Mode mode;


    public final class BusStopViewHolder extends RecyclerView.ViewHolder {
        private final BusStopView busStopView;

        @NotNull
        public final BusStopView getItemView() {
            return this.busStopView;
        }

        public BusStopViewHolder(@NotNull View view) {
            super(view);
            // The cast holds because onCreateViewHolder always hands in a BusStopView.
            this.busStopView = (BusStopView)view;
        }
    }


    public final void disableEditing() {
        this.editMode = false;
        this.notifyDataSetChanged();
    }

    public final void enableEditing() {
        this.editMode = true;
        this.notifyDataSetChanged();
    }

    public final void setBusStops(@NotNull final List<BusStop> newList) {
        // The diff is computed before the clear below because the callback reads the old rows from
        // busStops; clearing first would report an old size of zero.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff((new DiffUtil.Callback() {
            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                return Intrinsics.areEqual(BusStopAdapter.this.busStops.get(oldItemPosition), newList.get(newItemPosition));
            }

            @Override
            public int getNewListSize() {
                return newList.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows count as the same stop when their getAtcoCode values match, so an edited
                // stop animates as a change. For example, old [A,B] and new [B,C] keeps B, removes
                // A and inserts C.
                return Intrinsics.areEqual((Object)BusStopAdapter.this.busStops.get(oldItemPosition).getAtcoCode(), (Object)newList.get(newItemPosition).getAtcoCode());
            }

            @Override
            public int getOldListSize() {
                return BusStopAdapter.this.busStops.size();
            }
        }));
        this.busStops.clear();
        this.busStops.addAll(newList);
        // Dispatch comes after the list swap, so rebinding reads the new rows.
        diffResult.dispatchUpdatesTo((RecyclerView.Adapter)this);
    }

    @NotNull
    @Override
    public BusStopAdapter.BusStopViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        BusStopView.Callback callback = this.callback;
        return new BusStopAdapter.BusStopViewHolder((View)(new BusStopView(context, callback)));
    }

    @Override
    public int getItemCount() {
        return this.busStops.size();
    }

    @Override
    public void onBindViewHolder(@NotNull BusStopAdapter.BusStopViewHolder holder, int position) {
        BusStopView itemView = holder.getItemView();
        BusStop busStop = this.busStops.get(position);
        itemView.bindStop(busStop, this.mode);
        itemView = holder.getItemView();
        boolean revealed = this.editMode;
        // Applies the current editing flag to every bound row, so rows recycled after a toggle
        // still match it.
        itemView.setRevealed(revealed);
    }

    public BusStopAdapter(@NotNull BusStopView.Mode mode, @NotNull BusStopView.Callback callback) {
        super();
        this.mode = mode;
        this.callback = callback;
        this.busStops = new ArrayList<>();
    }
}
