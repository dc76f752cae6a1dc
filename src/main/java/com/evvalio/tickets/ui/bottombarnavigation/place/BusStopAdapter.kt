package com.evvalio.tickets.ui.bottombarnavigation.place

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.ui.views.BusStopView

/**
 * The stops near a place, each a NEARBY BusStopView row; a tap on a row goes to onStopClick. The
 * rows offer no remove or rename.
 */
class BusStopAdapter(private val context: Context) : RecyclerView.Adapter<BusStopAdapter.StopViewHolder>(), BusStopView.Callback {

    var onStopClick: ((BusStop) -> Unit)? = null

    private var stops: List<BusStop> = emptyList()

    class StopViewHolder(val stopView: BusStopView) : RecyclerView.ViewHolder(stopView)

    fun setStops(stops: List<BusStop>) {
        this.stops = stops
        notifyDataSetChanged()
    }

    override fun getDetailsListener(): ((BusStop) -> Unit)? = onStopClick

    override fun getRemoveListener(): ((BusStop) -> Unit)? = null

    override fun getRenameListener(): ((BusStop) -> Unit)? = null

    override fun getItemCount(): Int = stops.size

    override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): StopViewHolder =
            StopViewHolder(BusStopView(context, this))

    override fun onBindViewHolder(holder: StopViewHolder, position: Int) {
        holder.stopView.bindStop(stops[position], BusStopView.Mode.NEARBY)
    }
}
