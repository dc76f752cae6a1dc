/*
 * Describes a card and derives flags from it: each limit check applies only to its own card type
 * and compares the balance against a shared limit in Constants.
 */
package com.evvalio.tickets.data.model

import java.io.Serializable
import org.joda.time.DateTime

data class SwiftCard(
    val swiftCardNumber: String,
    val cardType: SwiftCardType,
    val name: String,
    val tickets: List<TicketSummary>? = mutableListOf(),
    val balance: Double,
    val passengerType: Int,
    val operator: String,
    val zone: Int,
    val lastUpdated: DateTime? = DateTime.now(),
    var status: String?, // swift card status
    var zoneDisplayName: String = "",
) : Serializable {

    /**
     * Swift card constants
     */
    object Constants {
        /**
         * Declared var, so any change applies to every card's checks; with a 40.00 limit, a
         * balance of exactly 40.00 already counts as reached.
         */
        var MAX_PAYG_BALANCE = 40.00
        var MAX_DAYS_BALANCE = 45.00
    }

    val isMaxAmountBalanceReached: Boolean
        get() = cardType.isPayAsYouGo && balance >= Constants.MAX_PAYG_BALANCE

    val isMaxDayBalanceReached: Boolean
        get() = cardType.isADaySaverOrMultiDay && balance >= Constants.MAX_DAYS_BALANCE

    val isBlocked: Boolean
        get() = status == "blocked"
}
