package com.evvalio.tickets.ui.bottombarnavigation.busroutes

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R

/**
 * A [RecyclerView.Adapter] for loading bus routes number list.
 *
 */
class RouteNumberAdapter(
    private val onSelectedChangeListener: (List<String>) -> Unit,
) : RecyclerView.Adapter<RouteNumberAdapter.RouteNumberViewHolder>() {
    /**
     * Insertion order is kept, so the listener gets routes in the order they were selected. An
     * empty set means "All" is the active choice.
     */
    private val selectedRoutes = linkedSetOf<String>()

    /**
     * The routes number.
     */
    private var routes: List<String> = listOf()

    /**
     * Sets a new list of routes number which replaces the current one.
     * @param newRoutes The [List] of [String] to bind to the adapter.
     */
    fun updateRoutes(newRoutes: List<String>) {
        val diffResult = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            // Both sizes include the "All" item at position 0
            override fun getNewListSize() = newRoutes.size + 1

            override fun getOldListSize() = routes.size + 1

            // Routes are plain strings, so equal text counts as the same item and the same
            // content.
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                if (oldItemPosition == 0 || newItemPosition == 0) oldItemPosition == newItemPosition
                else routes[oldItemPosition - 1] == newRoutes[newItemPosition - 1]

            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                if (oldItemPosition == 0 || newItemPosition == 0) oldItemPosition == newItemPosition
                else routes[oldItemPosition - 1] == newRoutes[newItemPosition - 1]
        })

        routes = newRoutes

        // Make sure to remove previously selected routes which are no longer available
        selectedRoutes.removeAll { it !in routes }

        // Updates are dispatched only after routes holds the new list, so the rebinds they trigger
        // read the new values.
        diffResult.dispatchUpdatesTo(this)
        // The "All" item state depends on the selection, which may have changed above
        notifyItemChanged(0)

        // Notify the listener about the selection change
        onSelectedChangeListener(selectedRoutes.toList())
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RouteNumberViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.element_route_number, parent, false)
        return RouteNumberViewHolder(view)
    }

    // One extra item for "All" at the first position
    override fun getItemCount() = routes.size + 1

    override fun onBindViewHolder(holder: RouteNumberViewHolder, position: Int) {
        // The inflated item layout must have a TextView as its root, or this cast throws.
        val routeNumberTextView = holder.itemView as TextView
        val context = routeNumberTextView.context

        // Position 0 is the "All" item. Route items are shifted by one: position 3 shows
        // routes[2].
        if (position == 0) {
            // All routes
            routeNumberTextView.setText(R.string.route_number_all)

            // Update the state of the view
            if (selectedRoutes.isEmpty()) {
                routeNumberTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.text_white)
                )
                holder.itemView.setBackgroundResource(R.drawable.route_number_background_selected)
            } else {
                routeNumberTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.text_primary)
                )
                holder.itemView.setBackgroundResource(R.drawable.route_number_background_default)
            }
        } else {
            // A single route
            routeNumberTextView.text = routes[position - 1]

            // Update the state of the view
            if (routes[position - 1] in selectedRoutes) {
                routeNumberTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.text_white)
                )
                holder.itemView.setBackgroundResource(R.drawable.route_number_background_selected)
            } else {
                routeNumberTextView.setTextColor(
                    ContextCompat.getColor(context, R.color.text_primary)
                )
                holder.itemView.setBackgroundResource(R.drawable.route_number_background_default)
            }
        }
    }

    /**
     * The [RecyclerView.ViewHolder] for bus route number list.
     */
    inner class RouteNumberViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The click listener is set once per holder. adapterPosition is read at click time because
         * a recycled holder can be bound to a different position.
         */
        init {
            view.setOnClickListener {
                // Clear or update the selected route numbers depending on whether "All" or
                // a single route has been selected
                if (adapterPosition == 0) {
                    // All is clicked
                    selectedRoutes.clear()

                    // Update the background for all the list items as they might have not been
                    // visible when the actual selection has been done
                    notifyDataSetChanged()
                } else {
                    // Keep track of the selected route or remove it if already exists
                    if (routes[adapterPosition - 1] in selectedRoutes) {
                        // A second click on a selected route deselects it.
                        selectedRoutes.remove(routes[adapterPosition - 1])
                    } else {
                        selectedRoutes.add(routes[adapterPosition - 1])
                    }

                    // The "All" item and the clicked one are refreshed as their state may
                    // have changed
                    notifyItemChanged(0)
                    // Only the clicked item and "All" change state. Other route items keep their
                    // selection.
                    notifyItemChanged(adapterPosition)
                }

                // Notify the listener about the updated selection
                onSelectedChangeListener(selectedRoutes.toList())
            }
        }
    }
}
