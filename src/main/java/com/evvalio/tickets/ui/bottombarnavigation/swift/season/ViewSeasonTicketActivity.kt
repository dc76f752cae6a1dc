/*
 * Shows a season pass for the SwiftCard handed in through the "swift.card" intent extra. onCreate
 * sets up the toolbar and ticket list, then passes the card to SwiftSeasonPresenterImpl. The
 * presenter drives the screen through the SwiftSeasonView overrides here, which fill the card
 * view, ticket list, pass count and add-pass button. Its subscriptions are disposed whenever the
 * activity pauses.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.season

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.SwiftCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardDetailsMapper
import com.evvalio.tickets.ui.bottombarnavigation.swiftcard.SwiftCardViewHolder
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity
import com.evvalio.tickets.util.DateUtils
import org.joda.time.DateTime

class ViewSeasonTicketActivity : BaseScreen<SwiftSeasonPresenter>(), SwiftSeasonView {

    override fun showError(errorResId: Int) {
    }

    /**
     * Lazy so the adapter is built on first access, in onCreate, once the activity can serve as
     * its context.
     */
    private val ticketAdapter: SwiftSeasonTicketInfo by lazy {
        SwiftSeasonTicketInfo(this)
    }

    override fun hideAddPassButton() {
        val addPassButton = findViewById<Button>(R.id.view_season_ticket_add_pass)
        addPassButton.visibility = View.GONE
    }

    override fun openAddPass(swiftCard: SwiftCard) {
        FindTicketActivity.launcher.launch(this, swiftCard)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assigned first because setSwiftCard and the add-pass click listener below both go
        // through presenter.
        presenter = SwiftSeasonPresenterImpl(this)

        setContentView(R.layout.activity_view_season_ticket)

        val toolbar = findViewById<Toolbar>(R.id.view_season_ticket_toolbar)
        setSupportActionBar(toolbar)
        val ab = supportActionBar
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true)
            ab.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
            ab.title = getString(R.string.season_period_pass)
            ab.setBackgroundDrawable(
                ContextCompat.getDrawable(
                    applicationContext,
                    R.drawable.background_gradient
                )
            )
        }
        // The list and the lazily built adapter must exist before the presenter can call
        // showTicketTypes.
        findViewById<RecyclerView>(R.id.view_season_ticket_ticket_list)
            .apply {
                layoutManager = LinearLayoutManager(applicationContext)
                adapter = ticketAdapter
            }

        // The unchecked cast throws if the extra is missing or holds another type, so callers
        // should launch through start.
        val swiftCard = intent.getSerializableExtra("swift.card") as SwiftCard

        // Comes after setContentView and the list setup because the view callbacks look up views
        // by id and feed ticketAdapter.
        presenter.setSwiftCard(swiftCard)

        findViewById<Button>(R.id.view_season_ticket_add_pass).setOnClickListener {
            presenter.onAddPassClicked()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up arrow enabled on the action bar above closes this screen.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposes on every pause; onStart here only calls super.
        presenter.disposeSubscriptions()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun showSwiftCard(swiftCard: SwiftCard) {
        val details = SwiftCardDetailsMapper(resources)
            .buildDetails(swiftCard)

        val cardView = findViewById<View>(R.id.view_season_ticket_view)
        // Binds the card details into the card view already in this screen's layout.
        SwiftCardViewHolder(cardView, null).bind(details)
    }

    override fun showTicketTypes(tickets: Map<Ticket, Int>) {
        ticketAdapter.setTickets(tickets)
    }

    override fun showTicketCount(count: Int, time: DateTime?) {
        val template = resources.getString(R.string.swift_card_number_of_passes)
        // count fills the format placeholder in the string resource.
        val numberOfSingleTickets = String.format(template, count)
        findViewById<TextView>(R.id.view_season_ticket_number_of_passes).text =
            numberOfSingleTickets
        // time is passed to DateUtils unchanged, even when null.
        findViewById<TextView>(R.id.view_season_ticket_last_updated_status).text =
            DateUtils.lastUpdatedText(time, resources)
    }

    companion object {
        /**
         * The card is required: onCreate reads it back from "swift.card".
         */
        fun start(activity: Activity, swiftCard: SwiftCard) {
            val intent = Intent(activity, ViewSeasonTicketActivity::class.java)
            intent.putExtra("swift.card", swiftCard)
            activity.startActivity(intent)
        }
    }
}
