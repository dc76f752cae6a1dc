/*
 * Shows an expired ticket's details using an ExpiredPassPresenter created in onCreate. The ticket
 * arrives as a serializable extra written by open under the "ticket.object" key and is bound to
 * the presenter after the toolbar is set up. The ExpiredPassView methods fill the header gradient,
 * the expiry date text and the ticket table.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.views.TicketEdgeView
import com.evvalio.tickets.ui.views.TicketTypeTableView
import androidx.core.content.ContextCompat

class ExpiredPassActivity : BaseScreen<ExpiredPassActions>(), ExpiredPassView {
  companion object {
    /**
     * The key "ticket.object" must match the one onCreate reads.
     */
    fun open(activity: Activity, ticket: Ticket) {
      val intent = Intent(activity, ExpiredPassActivity::class.java)
      intent.putExtra("ticket.object", ticket)
      activity.startActivity(intent)
    }
  }

  override fun setGradient(startColor: Int, endColor: Int) {
    findViewById<TicketEdgeView>(R.id.expired_pass_expires_header).setGradientColors(startColor, endColor)
  }

  override fun setExpiryDate(expiresTimeDate: String) {
    findViewById<TextView>(R.id.expired_pass_expired_timedate).text = expiresTimeDate
  }

  override fun showTicketInfo(ticket: Ticket) {
    findViewById<TicketTypeTableView>(R.id.expired_pass_table).setTicket(ticket)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_expiredpass)

    presenter = ExpiredPassPresenter(this)

    // Throws if started without extras, and the cast fails if the extra is missing or not a
    // Ticket.
    val extras = intent.extras!!
    val ticket = extras.getSerializable("ticket.object") as Ticket

    setSupportActionBar(findViewById<Toolbar>(R.id.expired_pass_toolbar))
    supportActionBar?.let { actBar ->
      actBar.setDisplayHomeAsUpEnabled(true)
      actBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)

      actBar.title = ticket.ticketType?.ticketName
      actBar.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
    }

    // Binding happens last, so the layout and toolbar exist before any view method runs.
    presenter.bindTicket(ticket)
  }

  /**
   * Home closes the screen and reports the item as handled; other items go to the default
   * handling.
   */
  override fun onOptionsItemSelected(item: MenuItem): Boolean =
    when (item.itemId) {
      android.R.id.home -> {
        finish()
        true
      }
      else -> super.onOptionsItemSelected(item)
    }
}
