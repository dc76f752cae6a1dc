/*
 * Shows a purchased ticket as a live boarding pass. It is launched through `start` with a
 * serialized `Ticket`, blocks screenshots, and wires up the toolbar, a bottom sheet that cannot be
 * hidden, and a camera preview. It then gives the ticket to the presenter, and gives it the last
 * known location once location permission is granted. The presenter then fills the screen through
 * the view callbacks (expiry text, countdown, header colours, details, word of the day). The
 * expiry, refresh and missing-word paths all end by finishing the activity.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.activation.ButtonDialog
import com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass.ExpiredPassActivity
import com.evvalio.tickets.ui.views.SecondsView
import com.evvalio.tickets.ui.views.TicketEdgeView
import com.evvalio.tickets.util.AppHelper
import com.otaliastudios.cameraview.CameraView
import com.tbruyelle.rxpermissions2.RxPermissions

class BoardingPassActivity : BaseScreen<BoardingPassPresenter>(), BoardingPassView {

    companion object {

        /**
         * The extra key is built as "ticket.object". It must match the key `onCreate` reads back,
         * and the `Ticket` travels as a `Serializable` extra.
         */
        fun start(activity: Activity, ticket: Ticket) {
            val intent = Intent(activity, BoardingPassActivity::class.java)
            intent.putExtra("ticket"+".object", ticket)
            activity.startActivity(intent)
        }
    }

    /**
     * A do-nothing function object with one shared instance. It is passed as the `ButtonDialog`
     * action in `showNoWordOfTheDay`, so that action has no effect of its own.
     */
    private class NoOpAction private constructor() : () -> Unit {
        override fun invoke() {
            this.doNothing()
        }

        private fun doNothing() {}

        companion object {
            internal val INSTANCE = NoOpAction()
        }
    }

    // Collapses the bottom sheet instead of letting it stay hidden.
    private class SheetStateCallback internal constructor(private val behavior: BottomSheetBehavior<*>) : BottomSheetBehavior.BottomSheetCallback() {

        /**
         * Whenever a drag or fling would hide the sheet, it is pushed back to collapsed, so the
         * sheet can never be dismissed. Every other state is left as the user set it.
         */
        override fun onStateChanged(bottomSheet: View, newState: Int) {
            if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                behavior.setState(BottomSheetBehavior.STATE_COLLAPSED)
            }
        }

        /**
         * Left empty on purpose; slide progress needs no handling here.
         */
        override fun onSlide(bottomSheet: View, slideOffset: Float) {

        }
    }

    override fun showExpiryDate(expiresTimeDate: String) {
        val expiresTimeDateTextView = findViewById<View>(R.id.boarding_pass_expires_timedate) as TextView
        expiresTimeDateTextView.text = expiresTimeDate
    }

    override fun showWordOfTheDay(wordOfTheDay: String) {
        val wordOfTheDayTextView = findViewById<View>(R.id.boarding_pass_wotd_text) as TextView
        wordOfTheDayTextView.text = wordOfTheDay
    }

    /**
     * Refreshing just closes the screen rather than re-rendering it in place.
     */
    override fun refreshScreen() {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The presenter must be assigned here, before `onTicketLoaded` and the permission callback
        // below use it.
        presenter = BoardingPassPresenterImpl(this, null, null, null, 14, null)

        // Prevent screenshots being taken.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE)
        // Every `findViewById` in this class, including those in presenter callbacks, depends on
        // this layout being set first.
        setContentView(R.layout.activity_boardingpass)
        EventTracker.INSTANCE.trackDisplayTicket()
        // The `!!` and the cast throw if the activity was started without the extra. Launching
        // through `start` guarantees it is present.
        val ticket = intent.extras!!.getSerializable("ticket" + ".object") as Ticket
        timber.log.Timber.d("Ticket Id %s", ticket.ticketId)

        setSupportActionBar(findViewById<View>(R.id.boarding_pass_toolbar) as Toolbar)

        val actionBar = supportActionBar
        // If `ticketType` is null, the title is simply null rather than crashing.
        actionBar?.let {
            it.setTitle(ticket.ticketType?.ticketName)
            it.setDisplayHomeAsUpEnabled(true)
            it.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white)
            it.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(applicationContext, R.drawable.background_gradient))
        }

        val boardingPassBottomSheet = findViewById<View>(R.id.boarding_pass_bottom_sheet) as RelativeLayout
        val sheetBehavior = BottomSheetBehavior.from(boardingPassBottomSheet)
        sheetBehavior.setBottomSheetCallback(SheetStateCallback(sheetBehavior))

        // The ticket is handed over straight away, while location arrives later through the
        // asynchronous permission request below.
        presenter.onTicketLoaded(ticket)
        // `RxPermissions` emits true only when the permission is granted, and only then is a
        // location passed on. On denial the presenter never gets a location. The subscription is
        // kept in `disposables` so it can be disposed along with the screen's others.
        val permissionDisposable = RxPermissions(this).request("android.permission.ACCESS_FINE_LOCATION")
                .subscribe { result ->
                    if (result) {
                        presenter.onLocationReceived(AppHelper.getLastKnownLocation2(this))
                    }
                }
        disposables.add(permissionDisposable)

        val cameraView = findViewById<View>(R.id.boarding_pass_camera) as CameraView
        // Binding the camera to this activity's lifecycle lets `CameraView` open and close the
        // camera as the activity resumes, pauses and is destroyed.
        cameraView.setLifecycleOwner(this)
    }


    override fun onDestroy() {
        super.onDestroy()
    }


    /**
     * The home arrow enabled in `onCreate` closes the screen. Any other item falls through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val result: Boolean
        result = when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }
        return result
    }

    /**
     * Stops the seconds animation while the screen is not in the foreground. It looks up the same
     * view that `updateCountdown` writes to.
     */
    override fun onPause() {
        super.onPause()
        (findViewById<View>(R.id.boarding_pass_expires_seconds) as SecondsView).cancelAnimation()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Values are written as plain integers with no padding, so 5 minutes shows "5", not "05".
     * Seconds go to the custom `SecondsView` instead of a `TextView`.
     */
    override fun updateCountdown(days: Int, hours: Int, minutes: Int, seconds: Int) {
        val expireDaysTextView = findViewById<View>(R.id.boarding_pass_expires_days) as TextView
        expireDaysTextView.text = days.toString()

        val expireHoursTextView = findViewById<View>(R.id.boarding_pass_expires_hours) as TextView
        expireHoursTextView.text = hours.toString()

        val expireMinutesTextView = findViewById<View>(R.id.boarding_pass_expires_minutes) as TextView
        expireMinutesTextView.text = minutes.toString()

        val expireSecondsView = findViewById<View>(R.id.boarding_pass_expires_seconds) as SecondsView
        expireSecondsView.setSeconds(seconds)
    }

    /**
     * Finishing before opening the expired screen means going back from that screen does not
     * return to this stale pass.
     */
    override fun showTicketExpired(ticket: Ticket) {
        finish()
        ExpiredPassActivity.open(this, ticket)
    }

    override fun showTicketDetails(passengerType: String, zone: String, transportMode: String, validity: String) {
        val passengerTypeTextView = findViewById<View>(R.id.ticket_type_table_passenger_type) as TextView
        passengerTypeTextView.text = passengerType

        val zoneTextView = findViewById<View>(R.id.ticket_type_table_zone) as TextView
        zoneTextView.text = zone

        val transportModeTextView = findViewById<View>(R.id.ticket_type_table_transport_mode) as TextView
        transportModeTextView.text = transportMode

        val validTimedateTextView = findViewById<View>(R.id.ticket_type_table_permitted_travel) as TextView
        validTimedateTextView.text = validity
    }

    /**
     * Passing `backgroundColor` as both gradient ends gives the header edge a solid colour that
     * matches the layout behind it. `textColor` is applied to the expiry text, the time and all
     * four unit titles.
     */
    override fun setHeaderColors(backgroundColor: Int, textColor: Int) {
        val expiresHeader = findViewById<View>(R.id.boarding_pass_expires_header) as TicketEdgeView
        expiresHeader.setGradientColors(backgroundColor, backgroundColor)

        val expiresLayout = findViewById<View>(R.id.boarding_pass_expires_layout) as LinearLayout
        expiresLayout.setBackgroundColor(backgroundColor)

        val expiresText = findViewById<View>(R.id.boarding_pass_expires_text) as TextView
        expiresText.setTextColor(textColor)

        val expiresTimeDate = findViewById<View>(R.id.boarding_pass_expires_timedate) as TextView
        expiresTimeDate.setTextColor(textColor)

        val expiresTitleDays = findViewById<View>(R.id.boarding_pass_expires_title_days) as TextView
        expiresTitleDays.setTextColor(textColor)

        val expiresTitleHours = findViewById<View>(R.id.boarding_pass_expires_title_hours) as TextView
        expiresTitleHours.setTextColor(textColor)

        val expiresTitleMinutes = findViewById<View>(R.id.boarding_pass_expires_title_minutes) as TextView
        expiresTitleMinutes.setTextColor(textColor)

        val expiresTitleSeconds = findViewById<View>(R.id.boarding_pass_expires_title_seconds) as TextView
        expiresTitleSeconds.setTextColor(textColor)
    }

    /**
     * When the dialog is dismissed, the whole screen finishes, so the pass is never left showing
     * after this error.
     */
    override fun showNoWordOfTheDay() {
        val errorDialog = ButtonDialog(this, NoOpAction.INSTANCE, null, null)
        errorDialog.setMessageText(getString(R.string.generic_error_message))
        errorDialog.setDismissCallback { finish() }
        errorDialog.show()
    }
}
