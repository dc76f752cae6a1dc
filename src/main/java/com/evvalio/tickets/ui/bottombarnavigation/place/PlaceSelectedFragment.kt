/*
 * Shows the bus stops near one chosen place as a list under a header with the place's name and
 * address. The place arrives as a serialized fragment argument from newInstance. It is handed to
 * PlaceSelectedPresenter in onCreateView, before the presenter starts and reads it. The presenter
 * then switches the loading state and either fills the screen through showPlaceStops or calls
 * hideLoading to show an unavailable message. Taps on a stop or on the header go back to the
 * presenter.
 */
package com.evvalio.tickets.ui.bottombarnavigation.place

import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BusStop
import com.evvalio.tickets.data.model.Place
import com.evvalio.tickets.ui.BaseLoadFragment

class PlaceSelectedFragment : BaseLoadFragment<PlaceScreen>(), PlaceView {
    /**
     * Created on first use, so the presenter exists by the time onCreateView selects the place.
     */
    private val placePresenter by lazy { PlaceSelectedPresenter(this) }
    override fun getPresenter(): PlaceSelectedPresenter = placePresenter
    override fun refreshView() {}
    private lateinit var placeStopsAdapter: BusStopAdapter

    override fun setHeaderHidden(hidden: Boolean) {
        requireView().findViewById<LinearLayout>(R.id.place_header).visibility = if (hidden) View.GONE else View.VISIBLE
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Built before inflation so that onViewCreated can attach it and set its click handler;
        // the lateinit throws if any other method touches it first.
        placeStopsAdapter = BusStopAdapter(requireContext())

        // Reads the key written by newInstance; the !! throws if the fragment was created without
        // arguments, and the cast fails if the value is not a Place.
        val place = arguments!!.getSerializable("place") as Place
        presenter.selectPlace(place)
        return inflater.inflate(R.layout.fragment_place_selected, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.place_selected_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = placeStopsAdapter
            // Nested scrolling is turned off so the list does not scroll on its own inside a
            // scrolling parent.
            isNestedScrollingEnabled = false
        }

        placeStopsAdapter.onStopClick = {
            presenter.selectBusStop(it)
        }
    }

    override fun showPlaceStops(placeStops: Pair<Place, List<BusStop>>) {
        setLoading(false)
        // Called first because it resets the header to the dropped-pin text and clears the list;
        // the lines below then overwrite those with the place and its stops, and the empty panel
        // stays hidden.
        showUnavailable(false)
        requireView().findViewById<LinearLayout>(R.id.place_header).setOnClickListener { presenter.showPlaceOnMap() }
        requireView().findViewById<ImageView>(R.id.place_header_icon).setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_place_heading))
        requireView().findViewById<TextView>(R.id.place_header_name).text = placeStops.first.name
        requireView().findViewById<TextView>(R.id.place_header_address).text = placeStops.first.address
        placeStopsAdapter.setStops(placeStops.second)
    }

    private fun showUnavailable(show: Boolean) {
        requireView().findViewById<ImageView>(R.id.place_header_icon).setImageDrawable(
                ContextCompat.getDrawable(requireContext(), R.drawable.ic_place_heading))
        requireView().findViewById<TextView>(R.id.place_header_name).setText(R.string.dropped_pin)
        requireView().findViewById<TextView>(R.id.place_header_address).setText(R.string.unable_load_data)
        placeStopsAdapter.setStops(emptyList())
        requireView().findViewById<LinearLayout>(R.id.place_selected_empty).visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun setLoading(isLoading: Boolean) {
        // The progress bar and the content are always opposite: while loading only the spinner
        // shows, otherwise only the content.
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = if (isLoading) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.place_selected_content).visibility = if (isLoading) View.GONE else View.VISIBLE
    }

    override fun hideLoading() {
        // Used on the presenter's error path: shows the unavailable header and the empty panel,
        // then hides the spinner.
        showUnavailable(true)
        setLoading(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        fun newInstance(place: Place): PlaceSelectedFragment {
            val fragment = PlaceSelectedFragment()
            val bundle = Bundle().apply {
                // Stored under the same key that onCreateView reads; putSerializable accepts it
                // only because Place is Serializable.
                putSerializable("place", place)
            }
            fragment.arguments = bundle
            return fragment
        }
    }
}
