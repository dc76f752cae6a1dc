/*
 * Shows one ticket's details and passes user actions to a TicketDetailsPresenter created in
 * onCreate. The ticket comes in as a serializable extra set by open and is handed to the
 * presenter. The TicketDetailsView methods then fill the ticket view, show or hide the next-action
 * button, and open the activation, boarding pass, checkout or terms screens. Camera permission is
 * read once, lazily, for isBoardingPassAvailable, and requested again in showBoardingPassError,
 * whose result goes back to the presenter.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.details

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketNextAction
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivateTicketDialog
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivationOrigin
import com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass.BoardingPassActivity
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import com.evvalio.tickets.ui.views.CheckoutTicketView
import com.evvalio.tickets.ui.webview.WebViewActivity
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

class TicketDetailsActivity : BaseScreen<TicketDetailsActions>(), TicketDetailsView {
  override fun startBuyAgain(type: TicketType) {
    CheckoutActivity.start(this, type)
  }

  companion object {
    /**
     * The extra key must match the one onCreate reads back, or the forced unwrap and cast there
     * fail.
     */
    fun open(activity: Activity, ticket: Ticket) {
      val intent = Intent(activity, TicketDetailsActivity::class.java)
      intent.putExtra("ticket_object", ticket)
      activity.startActivity(intent)
    }
  }


  /**
   * Lazy, so the permission is checked on first access and the Boolean is cached for the life of
   * this activity; later grants do not change it.
   */
  private val cameraPermissionStatus by lazy { RxPermissions(this).isGranted(Manifest.permission.CAMERA) }


  override fun displayTicket(ticket: Ticket) {
    Timber.d("Setting up ticket")

    val ticketType = ticket.ticketType
    val nextAction = ticket.nextAction

    // A ticket without a type leaves the views untouched.
    if (ticketType == null) return

    findViewById<CheckoutTicketView>(R.id.details_checkout_ticket).setTicket(ticket)
    findViewById<Button>(R.id.details_next_action_btn).setText(nextAction.stringResId)

    // Only BUY_AGAIN and NO_NEXT_ACTION hide the button. For example, a ticket whose next action
    // is BUY_AGAIN shows no next-action button, and one with any other action shows it with that
    // action's label.
    findViewById<Button>(R.id.details_next_action_btn).visibility =
        if (nextAction == TicketNextAction.BUY_AGAIN || nextAction == TicketNextAction.NO_NEXT_ACTION)
          View.GONE
        else
          View.VISIBLE
  }

  override fun activateTicket(ticket: Ticket) {
    // The lambda closes this screen when the dialog invokes it.
    ActivateTicketDialog(this, ticket, ActivationOrigin.TICKET_LIST, { finish() }).show()
  }

  override fun showBoardingPass(ticket: Ticket) {
    BoardingPassActivity.start(this, ticket)
  }

  @Suppress("DEPRECATION")
  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // Only request code 101 with RESULT_OK is handled: that result is passed on to the caller and
    // this screen closes. Any other code or result is ignored.
    when (requestCode) {
      101 -> {
        if (resultCode == Activity.RESULT_OK) {
          setResult(Activity.RESULT_OK)
          finish()
        }
      }
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_ticket_details)
    // The presenter must exist before setTicket and the click listeners below use it.
    presenter = TicketDetailsPresenter(this)
    // Throws if the activity was started without extras, and the cast fails if the "ticket_object"
    // extra is missing or not a Ticket.
    val extras = intent.extras!!
    val ticket = extras.getSerializable("ticket_object") as Ticket

    // After this call, supportActionBar refers to this toolbar, so the block below configures it.
    setSupportActionBar(findViewById<Toolbar>(R.id.details_toolbar))
    supportActionBar?.let { actBar ->
      actBar.setDisplayHomeAsUpEnabled(true)
      actBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)

      // The title is null when the ticket has no type.
      actBar.title = ticket.ticketType?.ticketName
      actBar.setBackgroundDrawable(ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
    }

    presenter.setTicket(ticket)

    findViewById<Button>(R.id.details_next_action_btn).setOnClickListener {
      presenter.performNextAction()
    }

    findViewById<Button>(R.id.details_buy_again).setOnClickListener {
      presenter.buyAgain()
    }
  }

  override fun onCreateOptionsMenu(menu: Menu): Boolean {
    menuInflater.inflate(R.menu.menu_terms, menu)
    return super.onCreateOptionsMenu(menu)
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    when (item.itemId) {
      android.R.id.home -> {
        finish()
      }
      R.id.action_terms -> {
        presenter.showTermsAndConditions()
      }
    }
    // Every item counts as handled, including ones neither branch matches.
    return true
  }

  override fun showValidityError() {
    AlertDialog.Builder(this).apply {
      setTitle("")
      setMessage(this@TicketDetailsActivity.getString(R.string.ticket_wallet_invalid_ticket))
      setPositiveButton(getString(android.R.string.ok), DismissListener)
    }.show()
  }

  /**
   * Asks for camera permission again. A denial for which Android no longer offers a rationale
   * (typically after the user chose not to be asked again) shows the settings dialog instead of
   * reaching the presenter. Grants, and denials that can still be asked again, go to
   * onTicketConfirmed. The subscription is tracked in disposables.
   */
  override fun showBoardingPassError() {
    RxPermissions(this)
        .request(Manifest.permission.CAMERA)
        .subscribe { granted ->
          if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA) && !granted) {
            showCameraPermissionDeniedDialog()
            return@subscribe
          }
          presenter.onTicketConfirmed(granted!!)
        }.addTo(disposables)


  }

  /**
   * The positive button opens the system app-details settings page for this package in a new task
   * that stays out of recents and history. Cancel has no listener, so it only closes the dialog.
   */
  fun showCameraPermissionDeniedDialog() {
    val builder = AlertDialog.Builder(this)
    builder.setTitle(R.string.camera_permission_required_title)
    builder.setMessage(R.string.ticket_wallet_camera_permission_denied)
    builder.setPositiveButton(R.string.settings) { dialog, _ ->
      val intent = Intent().apply {
        action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        data = Uri.fromParts("package", packageName, null)
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
        addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
      }
      startActivity(intent)
      dialog.dismiss()
    }
    builder.setNegativeButton(android.R.string.cancel, null)
    builder.show()
  }

  override fun displayTermsUrl(url: String) {
    WebViewActivity.start(this, url)
  }

  /**
   * Returns the cached value from cameraPermissionStatus, not a fresh check.
   */
  override fun isBoardingPassAvailable(): Boolean = cameraPermissionStatus
}
