/*
 * Runs the screen shown right after a purchase. It is started for a result with the purchased
 * ticket and how many tickets are in the stack. For direct-debit tickets it shows a success panel
 * and waits for a tap before asking the presenter to load the ticket; for other tickets it shows
 * progress and loads at once. The presenter answers with `showTicket`, which renders the ticket
 * card and the activate-now/later choice. Completing activation, pressing back or tapping a pass
 * all set `RESULT_OK` and finish. The stack count picks the plural form of every count-dependent
 * text.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.activate

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivateTicketDialog
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivationOrigin
import com.evvalio.tickets.ui.bottombarnavigation.ticketwallet.TicketAttributeMapperImpl
import com.evvalio.tickets.ui.bottombarnavigation.ticketwallet.TicketCardViewHolder

class CheckoutActivateActivity : BaseScreen<ActivatePresenter>(), ActivateScreenView {

    /**
     * Taken from the intent in `onCreate`, defaulting to 1. It feeds the plural strings and the
     * card attributes.
     */
    private var purchasedTicketsInStack: Int = 0


    companion object {

        /**
         * Started for a result with request code 100. The extra keys must match those read in
         * `onCreate`.
         */
        fun start(activity: Activity, ticket: Ticket, purchasedTicketsInStack: Int) {
            val intent = Intent(activity, CheckoutActivateActivity::class.java)
            intent.putExtra("purchased.ticket", ticket)
            intent.putExtra("purchased.tickets.in.stack", purchasedTicketsInStack)
            activity.startActivityForResult(intent, 100)
        }
    }

    override fun showActivatedTicket(ticket: Ticket) {
        // Only once the activation dialog's completion callback fires does the screen report
        // `RESULT_OK` and close.
        val ticketDialog = ActivateTicketDialog(this, ticket, ActivationOrigin.CHECKOUT) {
            setResult(Activity.RESULT_OK)
            finish()
        }
        ticketDialog.show()
    }

    override fun showTicket(ticket: Ticket) {
        findViewById<View>(R.id.checkout_activation_post_payment_activation).visibility = View.VISIBLE
        findViewById<View>(R.id.checkout_activation_success_dd_payment).visibility = View.GONE
        findViewById<View>(R.id.checkout_activation_purchased_ticket).let {
            val ticketViewHolder = TicketCardViewHolder(it, null)
            val attributeMapper = TicketAttributeMapperImpl(applicationContext)
            // The attributes are copied into a new mutable map, so the two extra flags are added
            // without touching the map the mapper returned.
            val ticketAttributes = attributeMapper.getAttributes(ticket, purchasedTicketsInStack).toMutableMap()
            ticketAttributes.put("disable_button_bar", "true")
            ticketAttributes.put("never.offline", "true")
            val offlineTransitAttributes = attributeMapper.getColors(ticket)
            ticketViewHolder.bind(ticketAttributes, purchasedTicketsInStack, offlineTransitAttributes)
            // Released only after `bind` has consumed both the attributes and the colours.
            attributeMapper.release()
        }
        findViewById<View>(R.id.checkout_activation_progress).visibility = View.GONE

        val fadeInAnimation = AnimationUtils.loadAnimation(applicationContext, R.anim.fade_in)

        findViewById<View>(R.id.checkout_activation_post_payment_activation).visibility = View.VISIBLE
        findViewById<View>(R.id.checkout_activation_post_payment_activation).startAnimation(fadeInAnimation)
        // Low-value tickets show the choose-when row and hide the tap-anywhere hint. Otherwise the
        // row turns `INVISIBLE`, keeping its space, and the hint shows. The `!!` throws if
        // `ticketType` is null.
        findViewById<LinearLayout>(R.id.checkout_activation_choose_when_ll).visibility = if (ticket.ticketType!!.isLowValue()) View.VISIBLE else View.INVISIBLE
        findViewById<TextView>(R.id.checkout_activation_tap_anywhere).visibility = if (ticket.ticketType!!.isLowValue()) View.GONE else View.VISIBLE
        // Only pass tickets let a tap anywhere on the panel leave the screen.
        if (ticket.ticketType!!.isPass()) {
            findViewById<View>(R.id.checkout_activation_post_payment_activation).setOnClickListener { navigateBack() }
        }
    }

    /**
     * This always reports `RESULT_OK`, so the caller sees the same result whether the user pressed
     * back or finished activation.
     */
    override fun navigateBack() {
        setResult(Activity.RESULT_OK)
        finish()
    }

    public override fun onBackPressed() {
        navigateBack()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout_activation)

        presenter = ActivatePresenter(this)

        purchasedTicketsInStack = intent
                .getIntExtra("purchased.tickets.in.stack", 1)

        val ticketPurchased = intent.getSerializableExtra("purchased" + ".ticket") as Ticket
        // Direct-debit tickets skip the spinner and the immediate load. They wait for the tap
        // handler further down.
        findViewById<View>(R.id.checkout_activation_progress).visibility = if (ticketPurchased.ticketType!!.isDirectDebit()) View.GONE else View.VISIBLE
        val ddPaymentSuccess = findViewById<View>(R.id.checkout_activation_success_dd_payment)
        ddPaymentSuccess.visibility = if (ticketPurchased.ticketType!!.isDirectDebit()) View.VISIBLE else View.GONE
        if (!ticketPurchased.ticketType!!.isDirectDebit()) {
            presenter.loadTicket(ticketPurchased)
        }

        val chooseWhenTitle = findViewById<View>(R.id.checkout_activation_choose_when_title) as TextView
        // `getQuantityText` picks the plural form from the count; in English, 1 selects "one" and
        // 3 selects "other".
        chooseWhenTitle.text = resources.getQuantityText(R.plurals.ticket_choose_when_to_use, purchasedTicketsInStack)

        val chooseWhenDescription = findViewById<View>(R.id.checkout_activation_choose_when_desc) as TextView
        chooseWhenDescription.text = resources.getQuantityText(R.plurals.ticket_choose_when_to_use_desc, purchasedTicketsInStack)

        val startNowButton = findViewById<View>(R.id.checkout_activation_activate_now_btn) as Button
        startNowButton.text = resources.getQuantityText(R.plurals.ticket_start_now, purchasedTicketsInStack)

        findViewById<View>(R.id.checkout_activation_activate_now_btn).setOnClickListener {
            presenter.onActivateClicked()
        }

        findViewById<View>(R.id.checkout_activation_activate_later_btn).setOnClickListener {
            presenter.onCancelClicked()
        }

        // A tap starts the load for direct-debit tickets. When that load reaches `showTicket`,
        // this panel is hidden again.
        findViewById<View>(R.id.checkout_activation_success_dd_payment).setOnClickListener {
            presenter.loadTicket(ticketPurchased)
        }
    }

    override fun showSuccess() {
        val ticketAddedToWallet = findViewById<View>(R.id.checkout_activation_ticket_claim_purchased_tv) as TextView
        // `getQuantityString` is used here, unlike the `getQuantityText` calls in `onCreate`, so
        // the text is plain with no styling.
        ticketAddedToWallet.text = resources.getQuantityString(R.plurals.ticket_purchased_added_to_wallet, purchasedTicketsInStack)
    }

    override fun showError(messageResId: Int) {
        // The snackbar is anchored to the activate-later button's view and uses white text.
        val snackbar = Snackbar.make(findViewById<Button>(R.id.checkout_activation_activate_later_btn), messageResId, Snackbar.LENGTH_LONG)
        snackbar.setTextColor(androidx.core.content.ContextCompat.getColor(this, R.color.text_white))
        snackbar.show()
    }
}
