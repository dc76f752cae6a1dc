/*
 * Drives a ticket-finder screen. onSwiftCardSelected zips four config lists into ConfigData and
 * sets the starting selections, either from the card or from the first entry of each list. It then
 * loads ticket types, keeps those sold for the card or as mobile tickets, and applyFilters matches
 * them against the four current selections. The view gets the single and unlimited groups sorted
 * by price per day, with one term ticket split off. onSwiftCardSelected must succeed before any
 * onTypeSelected, because it first sets the lateinit selections, and every subscription is added
 * to viewDisposables.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket

import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.source.ConfigRepository
import com.evvalio.tickets.util.rx.applySchedulers
import com.evvalio.tickets.ui.BasePresenter
import io.reactivex.Flowable
import io.reactivex.functions.Function4
import io.reactivex.rxkotlin.addTo

class FindTicketPresenter @JvmOverloads constructor(view: FindTicketView, private val ticketsManager: ConfigRepository = ManagerServices.INSTANCE.ticketsManager) : BasePresenter<FindTicketView>(view), TicketSelectionListener {

    /**
     * Holds the list left after the availability and term checks in loadTicketTypes, and each load
     * replaces it. applyFilters narrows it again on every selection change without fetching.
     */
    private var ticketTypes: List<com.evvalio.tickets.data.model.TicketType> = ArrayList()

    private var configData: com.evvalio.tickets.data.model.ConfigData? = null

    /**
     * A null value means the mobile-ticket flow. It decides both the availability check and which
     * screen onTicketTypeSelected opens.
     */
    private var swiftCard: com.evvalio.tickets.data.model.SwiftCard? = null

    /**
     * These four are lateinit and first set in the zip callback of onSwiftCardSelected, so reading
     * them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var passengerType: com.evvalio.tickets.data.model.BasicTypeConf
    private lateinit var zoneType: com.evvalio.tickets.data.model.ZoneTypeConf
    private lateinit var validityType: com.evvalio.tickets.data.model.ValidityTypeConf
    private lateinit var mode: com.evvalio.tickets.data.model.BasicTypeConf

    private fun applyFilters() {
        // All four checks compare ids with ==, so a ticket whose category is null stays only when
        // the selection's id is also null.
        val filteredList = ticketTypes
                .filter { it.passengerType?.id == passengerType.id }
                .filter { it.zone?.id == zoneType.id }
                .filter { it.validity?.id == validityType.id }
                .filter { it.mode?.id == mode.id }

        val singleTickets = filteredList
                .filter { it.isSingle() }
                .sortedWith(SingleTicketPriceComparator())
                .toMutableList()

        var unLimitedTickets = filteredList
                .filter { it.isUnlimited() }
                .sortedWith(UnlimitedTicketPriceComparator())
                .toMutableList()

        // Only the first term ticket in price order is pulled out, and any later ones stay in the
        // list. For example, [A 2.0, T 3.0 term, B 4.0] gives station T and the list [A, B].
        val station = if (unLimitedTickets.isNotEmpty()) {
            val button = unLimitedTickets.firstOrNull { it.isTerm() }
            button?.let { unLimitedTickets.remove(it) }
            button
        } else {
            null
        }

        view?.showTicketTypes(station, singleTickets, unLimitedTickets)

        // Runs on every filter pass, including each selection change that differs from the
        // previous one.
        EventTracker.INSTANCE.trackFilterTickets(passengerType.display, zoneType.display, validityType.display, mode.display)
    }

    private fun loadTicketTypes() {
        // The callback reads swiftCard when the result arrives, not when the request starts. A
        // term ticket survives only if its app reports canBeBoughtNowOrFuture as true, and a null
        // app drops it.
        ticketsManager.getTicketTypes()
                .applySchedulers()
                .subscribe({ ticketTypes ->
                    this.ticketTypes =
                            if (swiftCard != null) {
                                ticketTypes.filter { it.isAvailableAsSwiftTicket }
                            } else {
                                ticketTypes.filter { it.isAvailableAsMTicket }
                            }

                    this.ticketTypes = this.ticketTypes.filter { !it.isTerm() || it.app?.canBeBoughtNowOrFuture() == true }

                    applyFilters()
                }, { error ->
                    view?.clearTicketTypes()
                    // Sends empty lists after clearing, so the screen shows an empty result.
                    view?.showTicketTypes(null, emptyList(), emptyList())
                    timber.log.Timber.d(error, "error getting ticket types")
                })
                .addTo(viewDisposables)
    }

    private fun selectPassengerType(passengerType: com.evvalio.tickets.data.model.BasicTypeConf) {
        // Only a value that is not equal to the current one triggers a new filter pass and a
        // tracking event, so picking the same option again does nothing.
        if (this.passengerType != passengerType) {
            this.passengerType = passengerType
            applyFilters()
        }
    }

    private fun selectMode(mode: com.evvalio.tickets.data.model.BasicTypeConf) {
        if (this.mode != mode) {
            this.mode = mode
            applyFilters()
        }
    }

    private fun selectZoneType(zoneType: com.evvalio.tickets.data.model.ZoneTypeConf) {
        if (this.zoneType != zoneType) {
            this.zoneType = zoneType
            applyFilters()
        }
    }

    private fun selectValidityType(validityType: com.evvalio.tickets.data.model.ValidityTypeConf) {
        if (this.validityType != validityType) {
            this.validityType = validityType
            applyFilters()
        }
    }

    //region TicketSelectionListener

    override fun onTicketTypeSelected(ticketType: com.evvalio.tickets.data.model.TicketType) {
        if (swiftCard == null) {
            view?.showTicketTypeDetails(ticketType)
        } else {
            view?.showSwiftCardTicket(ticketType, swiftCard!!)
        }

        EventTracker.INSTANCE.trackSelectTicket(ticketType)
    }

    override fun onSwiftCardSelected(swiftCard: com.evvalio.tickets.data.model.SwiftCard?) {

        EventTracker.INSTANCE.trackFindTickets()

        // Stored before the zip starts, so loadTicketTypes, called from the callback, sees the new
        // card or null.
        this.swiftCard = swiftCard

        // Reset all filters
        Flowable.zip(
                ticketsManager.getPassengerTypes(),
                ticketsManager.getZoneTypeConfigs(),
                ticketsManager.getValidityTypeConfigs(),
                ticketsManager.getBasicTypeConfigs(),
                ConfigDataCombiner)
                .applySchedulers()
                .subscribe({ configData ->

                    this@FindTicketPresenter.configData = configData

                    // Here swiftCard is the parameter, smart-cast to non-null. first throws if no
                    // config entry has the card's zone or passenger-type id, and the [0] lookups
                    // need non-empty lists.
                    if (swiftCard != null) {
                        view?.showMessage(swiftCard.swiftCardNumber)
                        // Zone
                        zoneType = configData.zone.first { it.id == swiftCard.zone }
                        // Passenger type
                        passengerType = configData.passengerType.first { it.id == swiftCard.passengerType }
                    } else {
                        // Zone
                        zoneType = configData.zone[0]
                        // Passenger type
                        passengerType = configData.passengerType[0]
                    }

                    // Validity
                    validityType = configData.validity[0]

                    // Mode
                    mode = configData.mode[0]

                    // Called only after all four selections are set, because applyFilters reads
                    // each of them.
                    loadTicketTypes()

                    // The options shown are the full lists; only the selections above were
                    // narrowed for the card.
                    view?.showConfigTypes(configData.passengerType.toTypedArray(), configData.zone.toTypedArray(),
                            configData.validity.toTypedArray(), configData.mode.toTypedArray())
                }, { error ->
                    view?.clearTicketTypes()
                    timber.log.Timber.d(error, "error getting filters types")
                })
                .addTo(viewDisposables)
    }

    /**
     * The ZONE and VALIDITY branches cast, so those config types must come as ZoneTypeConf and
     * ValidityTypeConf objects. Any other type is ignored.
     */
    override fun onTypeSelected(basicTypeConf: com.evvalio.tickets.data.model.BasicTypeConf) {
        when (basicTypeConf.configType) {
            com.evvalio.tickets.data.model.ConfigType.PASSENGER_TYPE -> selectPassengerType(basicTypeConf)
            com.evvalio.tickets.data.model.ConfigType.ZONE -> selectZoneType(basicTypeConf as com.evvalio.tickets.data.model.ZoneTypeConf)
            com.evvalio.tickets.data.model.ConfigType.VALIDITY -> selectValidityType(basicTypeConf as com.evvalio.tickets.data.model.ValidityTypeConf)
            com.evvalio.tickets.data.model.ConfigType.MODE -> selectMode(basicTypeConf)
            else -> {
            }
        }
    }

    override fun onConfigTypeSelected(configType: com.evvalio.tickets.data.model.ConfigType) {
        view?.showConfigOptions(configType)
    }

    //endregion

    private class SingleTicketPriceComparator : Comparator<com.evvalio.tickets.data.model.TicketType> {
        /**
         * Sorts in ascending order of pricePerDay, so the cheapest per day comes first.
         */
        override fun compare(first: com.evvalio.tickets.data.model.TicketType, second: com.evvalio.tickets.data.model.TicketType): Int {

            val pricePerDayFirst = first.pricePerDay
            val pricePerDaySecond = second.pricePerDay

            return pricePerDayFirst.compareTo(pricePerDaySecond)
        }
    }

    /**
     * Orders the same way as the single-ticket comparator, by ascending pricePerDay.
     */
    private class UnlimitedTicketPriceComparator : Comparator<com.evvalio.tickets.data.model.TicketType> {
        override fun compare(first: com.evvalio.tickets.data.model.TicketType, second: com.evvalio.tickets.data.model.TicketType): Int {

            val pricePerDayFirst = first.pricePerDay
            val pricePerDaySecond = second.pricePerDay

            return pricePerDayFirst.compareTo(pricePerDaySecond)
        }
    }

    /**
     * The argument order must match the zip call: passenger types, zones, validities, then modes.
     * Swapping the first and fourth lists would still compile, since both are BasicTypeConf lists,
     * but would mix passenger types and modes.
     */
    private object ConfigDataCombiner : Function4<List<com.evvalio.tickets.data.model.BasicTypeConf>, List<com.evvalio.tickets.data.model.ZoneTypeConf>, List<com.evvalio.tickets.data.model.ValidityTypeConf>, List<com.evvalio.tickets.data.model.BasicTypeConf>, com.evvalio.tickets.data.model.ConfigData> {
        override fun apply(t1: List<com.evvalio.tickets.data.model.BasicTypeConf>, t2: List<com.evvalio.tickets.data.model.ZoneTypeConf>, t3: List<com.evvalio.tickets.data.model.ValidityTypeConf>, t4: List<com.evvalio.tickets.data.model.BasicTypeConf>): com.evvalio.tickets.data.model.ConfigData {
            return com.evvalio.tickets.data.model.ConfigData(t1, t2, t3, t4)
        }
    }
}
