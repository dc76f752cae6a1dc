/*
 * Lists the account's Swift cards and opens a card's screen on tap: a period pass goes to the
 * season ticket screen, and every other type goes to top-up. The list is built once in
 * onViewCreated with an adapter that reads the cards field directly. onStart fetches the cards
 * again each time the fragment starts, and onStop clears the request so that no result arrives
 * while stopped. A failed fetch is shown the same as an empty list.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.SwiftCardType
import com.evvalio.tickets.ui.bottombarnavigation.swift.edit.AddSwiftCardActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.season.ViewSeasonTicketActivity
import com.evvalio.tickets.ui.bottombarnavigation.swift.topup.TopUpActivity
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardDetailsMapper
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardViewHolder
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.disposables.CompositeDisposable

/**
 * The Swift page of the Tickets tab: the account's Swift cards, reloaded each time the page
 * starts. A season card opens its passes, any other card its top-up; the add button adds a card.
 */
class AvailableTicketsFragment : Fragment() {

    /** What the page offers once a card is added; the Tickets tab shows the Swift cards. */
    enum class AfterActivation { SWIFT }

    private val disposables = CompositeDisposable()
    private var cards: List<SwiftCard> = emptyList()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_available_tickets, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.available_tickets_add).setOnClickListener { AddSwiftCardActivity.start(requireActivity()) }
        view.findViewById<RecyclerView>(R.id.available_tickets_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = CardAdapter()
        }
    }

    override fun onStart() {
        super.onStart()
        disposables.add(ManagerServices.INSTANCE.swiftManager.getSwiftCards().applySchedulers()
            .subscribe({ showCards(it) }, { showCards(emptyList()) }))
    }

    override fun onStop() {
        disposables.clear()
        super.onStop()
    }

    private fun showCards(swiftCards: List<SwiftCard>) {
        cards = swiftCards
        // cards is stored before the view check, so a result that finds no view still updates what
        // the adapter reads later.
        val root = view ?: return
        root.findViewById<TextView>(R.id.available_tickets_empty).visibility = if (cards.isEmpty()) View.VISIBLE else View.GONE
        // The adapter keeps no copy of the list and reads cards on each bind, so this refresh is
        // what shows the new cards.
        root.findViewById<RecyclerView>(R.id.available_tickets_list).adapter?.notifyDataSetChanged()
    }

    private fun open(card: SwiftCard) {
        if (card.cardType == SwiftCardType.PERIOD_PASS) ViewSeasonTicketActivity.start(requireActivity(), card)
        else TopUpActivity.start(requireActivity(), card)
    }

    private inner class CardAdapter : RecyclerView.Adapter<SwiftCardViewHolder>() {
        /**
         * The click passes a position, and cards is read at tap time, so the card opened is
         * whichever one is at that position then.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SwiftCardViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_swift_card, parent, false)) { open(cards[it]) }

        override fun onBindViewHolder(holder: SwiftCardViewHolder, position: Int) =
            holder.bind(SwiftCardDetailsMapper(resources).buildDetails(cards[position]))

        override fun getItemCount() = cards.size
    }

    companion object {
        /**
         * The choice is stored by enum name under after_activation, and with a single value it is
         * always SWIFT.
         */
        fun newInstance(afterActivation: AfterActivation) = AvailableTicketsFragment().apply {
            arguments = Bundle().apply { putString("after_activation", afterActivation.name) }
        }
    }
}
