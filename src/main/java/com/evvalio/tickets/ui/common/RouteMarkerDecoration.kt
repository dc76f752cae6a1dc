/*
 * Draws a route icon beside RecyclerView rows whose adapter position has a bus, reading those
 * positions from a map that setBusLocations replaces. The icon sits 8dp in from the list's left
 * padding. Its vertical place depends on whether the bus is at a stop.
 */
package com.evvalio.tickets.ui.common

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.TypedValue
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusLocation

class RouteMarkerDecoration(private val appContext: Context) : RecyclerView.ItemDecoration() {

    private val onRouteIcon: Drawable = ContextCompat.getDrawable(appContext, R.drawable.ic_on_route)!!

    private var busLocations: Map<Int, BusLocation> = HashMap()

    /**
     * Swaps the map reference only; the new markers appear on the next draw pass, which this
     * method does not request.
     */
    fun setBusLocations(busLocationMap: Map<Int, BusLocation>) {
        busLocations = busLocationMap
    }

    override fun onDraw(canvas: Canvas,
                        parent: RecyclerView,
                        state: RecyclerView.State) {

        val x = parent.paddingLeft + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f,
                appContext.resources.displayMetrics).toInt()
        val right = x + onRouteIcon.intrinsicWidth

        val childCount = parent.childCount
        for (i in 0 until childCount) {
            val child = parent.getChildAt(i)
            // Keys in the map are adapter positions, not indices of the children currently on
            // screen.
            val position = parent.getChildAdapterPosition(child)

            if (busLocations.containsKey(position)) {
                val busLocation = busLocations[position]
                val topMargin = (child.layoutParams as RecyclerView.LayoutParams).topMargin

                // Buses between stops are drawn lower down the row than buses at a stop
                val top = (if (busLocation?.atStop != null) {
                    topMargin + child.top
                } else {
                    // Example: a 90px row with top 200 and no margin gives 200 + 60 - 90 = 170,
                    // against 110 for a bus at a stop, so it is drawn 60px lower.
                    topMargin + child.top + (child.measuredHeight.toDouble() / 1.5).toInt()
                }) - child.measuredHeight

                onRouteIcon.setBounds(x, top, right, top + onRouteIcon.intrinsicHeight)
                onRouteIcon.draw(canvas)
            }
        }
    }
}
