package com.evvalio.tickets.ui.bottombarnavigation.route

import android.content.Context
import android.graphics.Typeface
import android.location.Location
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusRouteStop
import com.evvalio.tickets.util.AppHelper

/**
 * The stops of a route in order, one row each. The highlighted stop also shows the route's next
 * departures there and the walk to it from the user's location.
 */
class RouteStopAdapter(private val context: Context) : RecyclerView.Adapter<RouteStopAdapter.StopViewHolder>() {

    private var stops: List<BusRouteStop> = emptyList()
    private var selectedAtcoCode: String? = null
    private var selectedRoute: BusRoute? = null
    private var userLocation: Location? = null

    class StopViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.route_stop_name)
        val departures: TextView = view.findViewById(R.id.route_stop_departures)
        val walk: TextView = view.findViewById(R.id.route_stop_walk)
    }

    fun setStops(stops: List<BusRouteStop>) {
        this.stops = stops
        notifyDataSetChanged()
    }

    /** Highlights the stop with this code, with the departures of the given route there (and the walk to it, once located). */
    fun highlightStop(atcoCode: String, busRoute: BusRoute, location: Location?) {
        selectedAtcoCode = atcoCode
        selectedRoute = busRoute
        userLocation = location
        notifyDataSetChanged()
    }

    /** The position of the highlighted stop, or -1 when none is highlighted or listed. */
    fun getSelectedIndex(): Int = stops.indexOfFirst { it.atcoCode == selectedAtcoCode }

    override fun getItemCount(): Int = stops.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StopViewHolder =
            StopViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_route_stop, parent, false))

    override fun onBindViewHolder(holder: StopViewHolder, position: Int) {
        val stop = stops[position]
        val selected = stop.atcoCode == selectedAtcoCode
        holder.name.text = stop.name()
        holder.name.setTypeface(null, if (selected) Typeface.BOLD else Typeface.NORMAL)

        val route = selectedRoute
        if (selected && route != null) {
            val departures = route.sortedDepartureDatetime.take(3).map {
                AppHelper.formatDepartureTimes(context, it).filterNotNull().joinToString(" ")
            }
            holder.departures.text = if (departures.isEmpty()) context.getString(R.string.route_stop_no_departures) else departures.joinToString(", ")
            holder.departures.visibility = View.VISIBLE
            holder.walk.text = AppHelper.formatDistanceFromLocation(context, stop.latitude, stop.longitude, userLocation)
            holder.walk.visibility = if (holder.walk.text.isEmpty()) View.GONE else View.VISIBLE
        } else {
            holder.departures.visibility = View.GONE
            holder.walk.visibility = View.GONE
        }
    }
}
