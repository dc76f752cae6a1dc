/*
 * Binds one ticket card in the wallet list from a string map of display values, where most
 * branches turn on whether a key is present rather than on its value. bind reads the status flags
 * and sets the header stack, header and footer alpha and colours, and the online, offline or
 * blocked state. It then fills the text fields and button bar. The status step picks between an
 * active card, whose two buttons report clicks to the optional listener, and a dimmed card, where
 * a tap anywhere reports blocked or offline. Clicks pass through a 100 ms throttle and carry the
 * adapter position read at tap time.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.util.Pair
import com.jakewharton.rxbinding3.view.clicks
import com.evvalio.tickets.R
import com.evvalio.tickets.ui.views.TicketEdgeView
import java.util.concurrent.TimeUnit

class TicketCardViewHolder(itemView: View, private val listener: TicketCardCallbacks?) :TicketViewHolder(itemView) {


    override fun bind(dataMap: Map<String, String>, stackCount: Int, edgeColors: Pair<Int, Int>) {
        // Dims the header, stacked header and footer to 0.5 alpha when the ticket is inactive.
        val isInactive = dataMap["is.inactive"]?.toBoolean() ?: false
        val isSynched = dataMap["is.synched"]?.toBoolean() ?: false
        val isBlocked = dataMap["is.blocked"]?.toBoolean() ?: false
        val neverOffline = dataMap["never.offline"]?.toBoolean() ?: false

        updateStackedHeader(dataMap, stackCount, edgeColors)
        updateHeaderColors(edgeColors, isInactive)
        updateStatusViews(isSynched, isBlocked, neverOffline)

        val typeText: TextView = itemView.findViewById(R.id.ticket_type)
        typeText.text = dataMap["ticket.type.name"]

        val descText: TextView = itemView.findViewById(R.id.ticket_desc)
        descText.text = dataMap["ticket.desc"]

        // A shared wallet puts its one shared text in both the expiry label and the single date
        // view, in place of any expiry dates.
        if (dataMap.containsKey("wallet.shared")) {
            val expiresText: TextView = itemView.findViewById(R.id.ticket_expires)
            expiresText.text = dataMap["wallet.shared"]
            val expiredDtText: TextView = itemView.findViewById(R.id.ticket_expiration_dt)
            expiredDtText.text = dataMap["wallet.shared"]
        } else {
            val expiresText: TextView = itemView.findViewById(R.id.ticket_expires)
            expiresText.text = dataMap["expires.text"]
            val expiredDtFromTo: LinearLayout =
                itemView.findViewById(R.id.ticket_expiration_dt_from_to)
            expiredDtFromTo.visibility =
                if (dataMap.containsKey("expires.from.to.date")) View.VISIBLE else View.GONE
            val expiredDt: TextView = itemView.findViewById(R.id.ticket_expiration_dt)
            expiredDt.visibility =
                if (dataMap.containsKey("expires.from.to.date")) View.GONE else View.VISIBLE
            if (dataMap.containsKey("expires.from.to.date")) {
                // The date range is stored as "from&to"
                val dateRange = dataMap["expires.from.to.date"]?.split("&".toRegex())?.dropLastWhile{it.isEmpty()}?.toTypedArray()
                if (dateRange != null && dateRange.size > 1) {
                    val expiredDtFrom: TextView = itemView.findViewById(R.id.ticket_expiration_dt_from)
                    expiredDtFrom.text = dateRange[0]
                    val expiredDtTo: TextView = itemView.findViewById(R.id.ticket_expiration_dt_to)
                    expiredDtTo.text = dateRange[1]
                }
            } else {
                val expiredDt: TextView = itemView.findViewById(R.id.ticket_expiration_dt)
                expiredDt.text = dataMap["expires.date"]
            }
        }

        // Only the presence of the key matters here; its value is never read.
        if (dataMap.containsKey("disable_button_bar")) {
            val buttonBar: LinearLayout = itemView.findViewById(R.id.ticket_button_bar)
            buttonBar.visibility = View.GONE
        } else {
            val buttonBar: LinearLayout = itemView.findViewById(R.id.ticket_button_bar)
            buttonBar.visibility = View.VISIBLE
            if (dataMap.containsKey("right.button.text")) {
                val rightBtn: Button = itemView.findViewById(R.id.ticket_right_btn)
                rightBtn.text = dataMap["right.button.text"]
                val btnRight: Button = itemView.findViewById(R.id.ticket_right_btn)
                btnRight.visibility = View.VISIBLE
            } else {
                val btnRight: Button = itemView.findViewById(R.id.ticket_right_btn)
                btnRight.visibility = View.GONE
            }
            if (dataMap.containsKey("left.button.invisible")) {
                val btnLeft: Button = itemView.findViewById(R.id.ticket_left_btn)
                btnLeft.visibility = View.INVISIBLE
            } else {
                val btnLeft: Button = itemView.findViewById(R.id.ticket_left_btn)
                btnLeft.visibility = View.VISIBLE
            }
            // This check runs after the text branch, so the right button ends up visible whenever
            // right.button.gone is absent, even without right.button.text, and its text then stays
            // as last set.
            if (dataMap.containsKey("right.button.gone")) {
                val btnRight: Button = itemView.findViewById(R.id.ticket_right_btn)
                btnRight.visibility = View.GONE
            } else {
                val btnRight: Button = itemView.findViewById(R.id.ticket_right_btn)
                btnRight.visibility = View.VISIBLE
            }
        }
    }

    private fun updateStackedHeader(dataMap: Map<String, String>, stackCount: Int, edgeColors: Pair<Int, Int>) {
        val header: TicketEdgeView = itemView.findViewById(R.id.ticket_header)
        // Two or more stacked tickets swap the single header for the stacked frame and count
        // badge; a count of 0 or 1 keeps the single header.
        header.visibility = if (stackCount > 1) View.GONE else View.VISIBLE

        val badge: TextView = itemView.findViewById(R.id.ticket_stack_count)
        badge.visibility = if (stackCount > 1) View.VISIBLE else View.GONE

        val stackedHeader: FrameLayout = itemView.findViewById(R.id.ticket_stacked_header)
        stackedHeader.visibility = if (stackCount > 1) View.VISIBLE else View.GONE

        if (stackCount > 1) {
            val header1 : TicketEdgeView = itemView.findViewById(R.id.ticket_header1)
            // androidx Pair members are nullable, so a null colour throws here through the !!
            // operator.
            header1.setGradientColors(edgeColors.first!!, edgeColors.second!!)
            val header2 : TicketEdgeView = itemView.findViewById(R.id.ticket_header2)
            header2.setGradientColors(edgeColors.first!!, edgeColors.second!!)
            val header3 : TicketEdgeView = itemView.findViewById(R.id.ticket_header3)
            header3.setGradientColors(edgeColors.first!!, edgeColors.second!!)
            val stackCountText :TextView = itemView.findViewById(R.id.ticket_stack_count)
            // The badge shows the map's stack_count text, not the stackCount argument.
            stackCountText.text = dataMap["stack_count"]
        } else {
            val header : TicketEdgeView = itemView.findViewById(R.id.ticket_header)
            header.setGradientColors(edgeColors.first!!, edgeColors.second!!)
        }
    }

    private fun updateStatusViews(isSynched: Boolean, isBlocked: Boolean, neverOffline: Boolean) {
        // Offline state wins over blocked: an unsynced ticket that is allowed to go offline shows
        // only the offline label, whatever isBlocked says.
        if (isSynched || neverOffline) {
            val offline : TextView = itemView.findViewById(R.id.ticket_offline)
            offline.visibility = View.GONE
            if (isBlocked) {
                val blocked : TextView =itemView.findViewById(R.id.ticket_blocked)
                blocked.visibility = View.VISIBLE
                setInactive(isBlocked = true, isOffline = false)
            } else {
                val blockedText : TextView = itemView.findViewById(R.id.ticket_blocked)
                blockedText.visibility = View.GONE
                itemView.alpha = 1f
                // Clears the card-wide listener that setInactive attached through clicks(), so a
                // recycled view that was dimmed no longer reports blocked or offline taps.
                itemView.setOnClickListener(null)
                val btn : Button = itemView.findViewById(R.id.ticket_right_btn)
                btn.isEnabled = true
                val leftButton : Button = itemView.findViewById(R.id.ticket_left_btn)
                // throttleFirst lets the first click in each 100 ms window through and drops the
                // rest, so a double tap fires once. The left button calls onTicketActionClicked
                // and the right one onTicketClicked.
                leftButton.clicks()
                        .throttleFirst(100, TimeUnit.MILLISECONDS)
                        .subscribe {
                            // getAdapterPosition is read when the click arrives, so it gives the
                            // item's position at that moment, not at bind time.
                            listener?.onTicketActionClicked(getAdapterPosition())
                        }
                val rightButton : Button = itemView.findViewById(R.id.ticket_right_btn)
                rightButton.clicks()
                        .throttleFirst(100, TimeUnit.MILLISECONDS)
                        .subscribe {
                            listener?.onTicketClicked(getAdapterPosition())
                        }
            }
        } else {
            val blocked : TextView = itemView.findViewById(R.id.ticket_blocked)
            blocked.visibility = View.GONE
            val offline :TextView = itemView.findViewById(R.id.ticket_offline)
            offline.visibility = View.VISIBLE
            setInactive(isBlocked = false, isOffline = true)
        }
    }

    // Dims the card, disables the right button and routes taps on the whole card
    private fun setInactive(isBlocked: Boolean, isOffline: Boolean) {
        itemView.alpha = 0.5f
        val btn : Button = itemView.findViewById(R.id.ticket_right_btn)
        btn.isEnabled = false
        itemView.clicks()
                .throttleFirst(100, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Each call from updateStatusViews sets exactly one flag to true, so this
                    // picks one callback; with neither set, a tap would do nothing.
                    when {
                        isBlocked -> listener?.onBlockedClicked(getAdapterPosition())
                        isOffline -> { listener?.onOfflineClicked(getAdapterPosition()) }
                    }
                }
    }

    private fun updateHeaderColors(edgeColors: Pair<Int, Int>, isInactive: Boolean) {
        val header : TicketEdgeView = itemView.findViewById(R.id.ticket_header)
        // Only the header, stacked frame and footer are dimmed here; the whole card's alpha is set
        // afterwards by the status step, and both apply together.
        header.alpha = if (isInactive) 0.5f else 1f

        val stackedHeader : FrameLayout = itemView.findViewById(R.id.ticket_stacked_header)
        stackedHeader.alpha = if (isInactive) 0.5f else 1f

        val footer : TicketEdgeView = itemView.findViewById(R.id.ticket_footer)
        footer.alpha = if (isInactive) 0.5f else 1f

        val footer2 : TicketEdgeView = itemView.findViewById(R.id.ticket_footer)
        // The footer gets the same gradient colours as the headers, in both single and stacked
        // modes.
        footer2.setGradientColors(edgeColors.first!!, edgeColors.second!!)
    }

}
