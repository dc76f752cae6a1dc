/*
 * Shows one bus stop's details and the routes that serve it. Loading and filtering are left to the
 * presenter, which calls back through the view methods below. The stop arrives as a serialized
 * argument built by newInstance. onCreate reads it and hands it to the presenter before any view
 * exists. onViewCreated then wires two lists: a horizontal strip of route numbers, whose selection
 * goes to presenter.filterRoutes, and a vertical route list, whose clicks also go to the
 * presenter. Most callbacks call requireView, so the presenter must only call them while the view
 * exists.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.Snackbar
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusRoute
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.ui.BaseLoadFragment
import com.evvalio.tickets.util.AppHelper

/**
 * The fragment showing the routes of a selected [BusStop].
 *
 */
class StopSelectedFragment : BaseLoadFragment<BusRouteView>(), BusRouteListView {

    /**
     * The [StopSelectedPresenter] instance for this fragment.
     */
    private val stopPresenter by lazy { StopSelectedPresenter(this) }
    /**
     * The lazy delegate creates the presenter on first access, which happens in onCreate, and the
     * same instance is returned on every later call.
     */
    override fun getPresenter(): StopSelectedPresenter = stopPresenter
    override fun refreshView() {}

    /**
     * The [RouteNumberAdapter] for the list of routes number.
     */
    private val routeNumberAdapter: RouteNumberAdapter by lazy {
        // The adapter passes the full list of selected route numbers on every click and after
        // every updateRoutes call. An empty list corresponds to the "All" item being selected.
        RouteNumberAdapter(presenter::filterRoutes)
    }

    /**
     * The [BusRouteAdapter] for the routes list.
     */
    private val routeAdapter: BusRouteAdapter by lazy {
        // Both callbacks are bound method references on the single presenter instance, so clicks
        // and warning checks reach the same state that loads the routes.
        BusRouteAdapter(presenter::onRouteClicked, presenter::showRouteWarningIfNeeded)
    }

    companion object {

        /**
         * Create a new instance of the [StopSelectedFragment].
         *
         * @param busStop The selected [BusStop].
         * @return A new [StopSelectedFragment] having the given [BusStop] as [Bundle] parameter.
         */
        fun newInstance(busStop: BusStop): StopSelectedFragment {
            val bundle = Bundle()
            // The key "bus_stop" must match the one read in onCreate.
            bundle.putSerializable("bus_stop", busStop)
            val stopSelectedFragment = StopSelectedFragment()
            stopSelectedFragment.arguments = bundle

            return stopSelectedFragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.fragment_stop_selected, container, false)
    }

    /**
     * Called just before the View has been created. Gets the fragment arguments and sets them to
     * the presenter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This requires the fragment to have been created through newInstance: without arguments
        // the !! throws, and a missing entry fails the cast to the non-null BusStop.
        val busStop = arguments!!.getSerializable("bus_stop") as BusStop
        presenter.setBusStop(busStop)
    }

    override fun showRoutes(routes: List<BusRoute>) {
        routeAdapter.updateRoutes(routes)
        // The route list is hidden when empty, but it is still updated first, so stale rows are
        // cleared before it is shown again.
        if (routes.isEmpty()) {
            requireView().findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list).visibility = View.GONE
        } else {
            requireView().findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list).visibility = View.VISIBLE
        }
    }

    override fun showRouteNumbers(routes: List<String>) {
        // With no route numbers, the "no departures" text replaces the number strip. The adapter
        // is not updated in this case, so it keeps its previous routes and selection until a
        // non-empty list arrives.
        if (routes.isEmpty()) {
            requireView().findViewById<TextView>(R.id.bus_stop_routes_no_departures_found).visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.bus_stops_routes_number_list).visibility = View.GONE
        } else {
           requireView().findViewById<TextView>(R.id.bus_stop_routes_no_departures_found).visibility = View.GONE
            requireView().findViewById<RecyclerView>(R.id.bus_stops_routes_number_list).visibility = View.VISIBLE
            routeNumberAdapter.updateRoutes(routes)
        }

        requireView().findViewById<TextView>(R.id.bus_stop_routes_no_departures_found).visibility =
            if (routes.isNotEmpty()) View.GONE else View.VISIBLE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(requireView()) {
            // Favourite button
            findViewById<ImageView>(R.id.bus_stop_routes_favourite).setOnClickListener {
                presenter.onFavouriteClicked()
            }

            findViewById<RecyclerView>(R.id.bus_stops_routes_number_list).apply {
                // Route numbers scroll sideways as a single row above the vertical route list.
                layoutManager = LinearLayoutManager(
                    requireContext(), LinearLayoutManager.HORIZONTAL, false
                )
                itemAnimator = DefaultItemAnimator()
                adapter = routeNumberAdapter
            }

            findViewById<RecyclerView>(R.id.bus_stops_routes_routes_list).apply {
                layoutManager = LinearLayoutManager(requireContext())
                itemAnimator = DefaultItemAnimator()
                adapter = routeAdapter
            }
        }
    }

    override fun showBusStop(busStop: BusStop) {
        setRefreshing(false)
        requireView().findViewById<TextView>(R.id.bus_stop_routes_name).text = busStop.name()
        requireView().findViewById<TextView>(R.id.bus_stop_routes_address).text = busStop.address
        // Only a distance of exactly -1.0 hides the separator and the walking distance. For
        // example, 250.0 shows both, while -1.0 hides both even though the formatted text is still
        // set below.
        requireView().findViewById<ImageView>(R.id.bus_stop_routes_separator).visibility =
            if (busStop.distance != -1.0) {
                View.VISIBLE
            } else {
                View.GONE
            }
        requireView().findViewById<TextView>(R.id.bus_stop_routes_walking_distance).visibility =
            if (busStop.distance != -1.0) {
                View.VISIBLE
            } else {
                View.GONE
            }

        requireView().findViewById<TextView>(R.id.bus_stop_routes_walking_distance).text =
            AppHelper.formatWalkingDistance(requireContext(), busStop.distance)
        // A null favourite flag is treated as not favourite.
        showFavouriteState(busStop.favourite ?: false, busStop.name())
    }

    override fun setDetailsHidden(isEmpty: Boolean) {
        // This uses the nullable view, so a call made when no view exists does nothing instead of
        // throwing.
        view?.findViewById<ConstraintLayout>(R.id.bus_stop_routes_details)?.visibility =
            if (isEmpty) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    /**
     * One state drives two images, the stop flag icon and the favourite toggle, plus the name
     * text, so they cannot drift apart.
     */
    override fun showFavouriteState(favouriteChecked: Boolean, name: String) {
        requireView().findViewById<ImageView>(R.id.bus_stop_routes_flag).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                if (favouriteChecked) R.drawable.ic_stop_fav else R.drawable.ic_stop
            )
        )
        // Favorite
        requireView().findViewById<ImageView>(R.id.bus_stop_routes_favourite).setImageDrawable(
            ContextCompat.getDrawable(
                requireContext(),
                if (favouriteChecked) {
                    R.drawable.ic_favourite_checked
                } else {
                    R.drawable.ic_favourite_unchecked
                }
            )
        )

        requireView().findViewById<TextView>(R.id.bus_stop_routes_name).text = name
    }

    /**
     * The progress bar and the route content are swapped, so exactly one of them is visible.
     */
    override fun setRefreshing(isRefreshing: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.stop_selected_progress).visibility =
            if (isRefreshing) View.VISIBLE else View.GONE

         requireView().findViewById<View>(R.id.stop_selected_bus_stop_route).visibility =
            if (isRefreshing) View.GONE else View.VISIBLE
    }

    override fun showRouteWarning() {
        val dialogBuilder = AlertDialog.Builder(requireContext())
        dialogBuilder.setTitle(R.string.route_warning_title)
        dialogBuilder.setMessage(R.string.route_warning_message)
        dialogBuilder.setPositiveButton(R.string.generic_ok, null)
        // Only "don't show again" notifies the presenter. The OK button has a null listener and
        // just closes the dialog.
        dialogBuilder.setNegativeButton(
            R.string.route_warning_dont_show_again, { _, _ ->
                run {
                    presenter.dismissRouteWarning()
                }
            }
        )

        dialogBuilder.show()
    }

    override fun showError() {
        // Refreshing is turned off first so the progress bar does not stay up after a failed load.
        setRefreshing(false)
        Snackbar.make(
            requireView().findViewById<ConstraintLayout>(R.id.bus_stop_routes_details),
            R.string.generic_error_message,
            Snackbar.LENGTH_SHORT
        ).show()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }
}
