/*
 * Serves ticket and configuration data to the app from local DAO tables and two remote services.
 * Configuration is downloaded through the configuration service, wiped from and rewritten into the
 * type tables by cacheConfiguration, and read back as Flowables that map cached rows into model
 * objects. Ticket and ticket type lists are built by zipping the stored passenger types, modes,
 * zones and validities with either the network ticket types or the cached tickets, then resolving
 * each id reference against those lists. Placeholder UNKNOWN configs stand in for any id with no
 * cached match. Saving tickets also schedules offline and expiry notifications.
 */
package com.evvalio.tickets.account

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.google.gson.reflect.TypeToken
import com.evvalio.tickets.data.source.ConfigRepository
import com.evvalio.tickets.data.manager.interfaces.TicketsManager
import com.evvalio.tickets.analytics.ApiModule
import com.evvalio.tickets.analytics.AppHolder
import com.evvalio.tickets.analytics.DatabaseProvider
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.api.ConfigurationService
import com.evvalio.tickets.data.api.TicketsService
import com.evvalio.tickets.data.database.cache.BasicTypeConfDao
import com.evvalio.tickets.data.database.cache.MenuLinkDao
import com.evvalio.tickets.data.database.cache.TicketDao
import com.evvalio.tickets.data.database.cache.ValidityTimeBandDao
import com.evvalio.tickets.data.database.cache.ValidityTypeConfDao
import com.evvalio.tickets.data.database.cache.ZoneTypeConfDao
import com.evvalio.tickets.data.model.BasicTypeConf
import com.evvalio.tickets.data.model.CachedValidityTimeBand
import com.evvalio.tickets.data.model.CachedValidityTypeConf
import com.evvalio.tickets.data.model.ConfigData
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.data.model.MenuLink
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.model.ValidityTimeBand
import com.evvalio.tickets.data.model.ValidityTypeConf
import com.evvalio.tickets.data.model.ZoneTypeConf
import com.evvalio.tickets.data.model.templates.SharedErrorResponse
import com.evvalio.tickets.data.services.NotificationService
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function5
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Every dependency defaults to a shared singleton from the provider objects, so a caller can pass
 * its own DAOs, services or preference instead.
 */
class TicketRepositoryImpl(
        applicationContext: Context = AppHolder.application,
        ticketDao: TicketDao = DatabaseProvider.instance.ticketDao,
        basicTypeDao: BasicTypeConfDao = DatabaseProvider.instance.basicTypeConfDao,
        menuLinkDao: MenuLinkDao = DatabaseProvider.instance.menuLinkDao,
        validityTypeDao: ValidityTypeConfDao = DatabaseProvider.instance.validityTypeConfDao,
        validityTimeDao: ValidityTimeBandDao = DatabaseProvider.instance.validityTimeBandDao,
        zonesTypeDao: ZoneTypeConfDao = DatabaseProvider.instance.zoneTypeConfDao,
        ticketsService: TicketsService = ApiModule.instance.ticketService,
        configService: ConfigurationService = ApiModule.instance.configurationService,
        userIdPreference: Preference<String> = PreferencesProvider.instance.userId) : ConfigRepository, TicketsManager {

    private val context = applicationContext
    private val ticketDao = ticketDao
    private val basicTypeDao = basicTypeDao
    private val menuLinkDao = menuLinkDao
    private val validityTypeDao = validityTypeDao
    private val validityTimeDao = validityTimeDao
    private val zonesTypeDao = zonesTypeDao
    private val ticketsService = ticketsService
    private val configService = configService
    private var userIdPreference = userIdPreference
    private val gsonConverterFactory = GsonConverterFactory.create()
    /**
     * Shared placeholder with id -1, returned by resolveTicketType whenever a referenced id is
     * absent from the cached lists; the zone and validity placeholders are built from this same
     * instance.
     */
    private val unknownBasicType = BasicTypeConf(-1, "UNKNOWN", "UNKNOWN")
    private val unknownZoneType = ZoneTypeConf(unknownBasicType)
    private val unknownValidityType = ValidityTypeConf(unknownBasicType)

    /**
     * Subclassing the Gson TypeToken keeps the generic type SharedErrorResponse available at
     * runtime for the converter lookup in init.
     */
    private object ErrorResponseTypeToken : TypeToken<SharedErrorResponse>()

    init {
        // Fails early if no converter can be built for error responses
        gsonConverterFactory.responseBodyConverter(ErrorResponseTypeToken.type, arrayOf(), null)!!
    }

    override fun getPassengerTypes(): Flowable<List<BasicTypeConf>> = getStoredBasicTypes(ConfigType.PASSENGER_TYPE)

    /**
     * associateBy keeps the last ticket type when two share the same ticketTypeId.
     */
    override fun getTicketTypesById(): Flowable<Map<Int, TicketType>> =
            getTicketTypes().map { list -> list.associateBy { it.ticketTypeId } }

    override fun getMenuLinks() = menuLinkDao.observeAll()

    /**
     * Pairs the n-th emission of the validity and time band tables and gives each validity the
     * bands whose validityId equals its id; for example a validity with id 3 receives only bands
     * stored with validityId 3, and a validity with no stored bands is given an empty list.
     */
    override fun getValidityTypeConfigs(): Flowable<List<ValidityTypeConf>> =
            Flowable.zip(getStoredValidityTypes(), getStoredValidityTimeBands(),
                    BiFunction { validities: List<ValidityTypeConf>, timebands: List<ValidityTimeBand> ->
                        validities.map { validity ->
                            validity.withTimeBands(timebands.filter { it.validityId == validity.id })
                        }
                    })

    /**
     * The user id is read from the preference once, when this method is called, so the returned
     * stream stays tied to that id even if the preference changes later.
     */
    override fun getCachedTickets(): Flowable<List<Ticket>> = getTicketsForUser(userIdPreference.get())

    /**
     * Rather than only emptying tables, this downloads the configuration named "configuration" and
     * rewrites the cached tables with it through cacheConfiguration.
     */
    override fun clearCache() = configService.getConfiguration("configuration").flatMapCompletable {
        cacheConfiguration(it)
    }

    override fun getBasicTypeConfigs(): Flowable<List<BasicTypeConf>> =
            getStoredBasicTypes(ConfigType.MODE)

    @Suppress("UNCHECKED_CAST")
    override fun getBasicTypeConfigsByType(configType: ConfigType): Flowable<List<BasicTypeConf>> =
            when (configType) {
                // The cast is unchecked and erased at runtime, so these branches depend on the
                // zone and validity lists being usable wherever BasicTypeConf items are expected.
                ConfigType.ZONE -> getZoneTypeConfigs() as Flowable<List<BasicTypeConf>>
                ConfigType.VALIDITY -> getValidityTypeConfigs() as Flowable<List<BasicTypeConf>>
                else -> getStoredBasicTypes(configType)
            }

    /**
     * ticketTypes() becomes a Flowable that emits at most one list, and zip ends once any source
     * completes, so this stream yields at most one resolved list even though the table streams
     * keep emitting.
     */
    override fun getTicketTypes(): Flowable<List<TicketType>> =
            Flowable.zip(
                    getPassengerTypes(),
                    getBasicTypeConfigs(),
                    getZoneTypeConfigs(),
                    getValidityTypeConfigs(),
                    ticketsService.ticketTypes().toFlowable(),
                    Function5 { passengerTypes: List<BasicTypeConf>, modes: List<BasicTypeConf>,
                                zones: List<ZoneTypeConf>, validities: List<ValidityTypeConf>,
                                ticketTypes: List<TicketType> ->
                        ticketTypes.map { ticketType ->
                            resolveTicketType(ticketType, passengerTypes, modes, zones, validities)
                        }
                    })

    /**
     * All five sources are table streams; zip combines their n-th emissions, so after a change to
     * one table a new list appears only once every other source has emitted again too.
     */
    fun getTicketsForUser(userId: String): Flowable<List<Ticket>> =
            Flowable.zip(
                    getPassengerTypes(),
                    getBasicTypeConfigs(),
                    getZoneTypeConfigs(),
                    getValidityTypeConfigs(),
                    getCachedTickets(userId),
                    Function5 { passengerTypes: List<BasicTypeConf>, modes: List<BasicTypeConf>,
                                zones: List<ZoneTypeConf>, validities: List<ValidityTypeConf>,
                                tickets: List<Ticket> ->
                        tickets.map { ticket ->
                            ticket.ticketType?.let {
                                // Only tickets that carry a ticket type are resolved; a ticket
                                // whose ticketType is null comes back unchanged through the elvis
                                // branch.
                                ticket.updateTicketType(resolveTicketType(it, passengerTypes, modes, zones, validities))
                            } ?: ticket
                        }
                    })

    override fun getZoneTypeConfigs(): Flowable<List<ZoneTypeConf>> =
            zonesTypeDao.getAll().map { it.map { it.toZoneTypeConf() } }

    // Fills in the referenced configurations, falling back to "UNKNOWN" entries when an id is not cached
    private fun resolveTicketType(ticketType: TicketType, passengerTypes: List<BasicTypeConf>,
                                  modes: List<BasicTypeConf>, zones: List<ZoneTypeConf>,
                                  validities: List<ValidityTypeConf>): TicketType =
            ticketType.updatePassengerType(
                    passengerTypes.firstOrNull { it.id == ticketType.passengerTypeId } ?: unknownBasicType)
                    .updateMode(modes.firstOrNull { it.id == ticketType.modeId } ?: unknownBasicType)
                    .updateZone(zones.firstOrNull { it.id == ticketType.zoneId } ?: unknownZoneType)
                    .updateValidity(validities.firstOrNull { it.id == ticketType.validityId } ?: unknownValidityType)
                    .updateJourneyType()
                    .updatePaymentType()

    /**
     * Reads rows tagged with the enum's name, matching the configType stamped by cacheBasicTypes;
     * for example ConfigType.MODE queries getByType("MODE").
     */
    private fun getStoredBasicTypes(type: ConfigType): Flowable<List<BasicTypeConf>> =
            basicTypeDao.getByType(type.name).map { basic ->
                basic.map { it.toBasicTypeConf() }
            }

    private fun getCachedTickets(userId: String): Flowable<List<Ticket>> =
            ticketDao.getByUserId(userId).map { cachedTickets ->
                cachedTickets.map { it.toTicket() }
            }

    /**
     * Empties the zone, time band, validity and basic type tables; it runs first in
     * cacheConfiguration so rows from an earlier configuration do not remain alongside the new
     * ones.
     */
    private fun clearCaches() {
        zonesTypeDao.deleteAll()
        validityTimeDao.deleteAll()
        validityTypeDao.deleteAll()
        basicTypeDao.deleteAll()
    }

    private fun getStoredValidityTimeBands(): Flowable<List<ValidityTimeBand>> {
        return validityTimeDao.getAll().map { cachedBands -> cachedBands.map { it.toValidityTimeBand() } }
    }

    private fun getStoredValidityTypes(): Flowable<List<ValidityTypeConf>> {
        return validityTypeDao.getAll().map { cache -> cache.map { it.toValidityTypeConf() } }
    }

    /**
     * Replaces the user's cached tickets by deleting every row for userId before inserting the new
     * ones, so saving an empty list leaves that user with no cached tickets.
     */
    override fun saveTickets(tickets: List<Ticket>, userId: String) {
        ticketDao.deleteById(userId)
        ticketDao.insertAll(*tickets.map { it.toCachedTicket(userId) }.toTypedArray())
        // Offline notifications are scheduled only when at least one ticket was saved.
        if (tickets.isNotEmpty()) NotificationService.scheduler.scheduleOfflineNotifications(context)
        // Expiry notifications go only to active tickets whose type reports isPass(); a null
        // ticketType makes the comparison with true fail, so such tickets are skipped.
        tickets.filter { it.isActive && it.ticketType?.isPass() == true }.forEach {
            NotificationService.scheduler.scheduleExpiryNotifications(context, it)
        }
    }


    /**
     * Wrapped in Completable.fromCallable, so the table writes run only when the Completable is
     * subscribed, on whichever scheduler the subscriber uses.
     */
    private fun cacheConfiguration(data: ConfigData): Completable = Completable.fromCallable {
        clearCaches()
        cacheBasicTypes(data.passengerType, ConfigType.PASSENGER_TYPE)
        cacheBasicTypes(data.mode, ConfigType.MODE)
        cacheBasicTypes(data.paymentType, ConfigType.PAYMENT_TYPE)
        cacheBasicTypes(data.swiftCardStatus, ConfigType.SWIFT_CARD_STATUS)
        cacheBasicTypes(data.swiftCardTypes, ConfigType.SWIFT_CARD_TYPE)
        cacheMenuLinks(data.links)
        cacheZoneTypes(data.zone)
        cacheValidityTypes(data.validity)
    }

    private fun cacheMenuLinks(links: List<MenuLink>) {
        menuLinkDao.insertAll(*links.toTypedArray())
    }

    /**
     * Stamps each row with its ConfigType so that several kinds of basic type can share one table
     * and be read back separately by getStoredBasicTypes.
     */
    private fun cacheBasicTypes(list: List<BasicTypeConf>, type: ConfigType) =
            basicTypeDao.insertAll(*list.map { it.oCachedBasicTypeConf().copy(configType = type) }
                    .toTypedArray())

    /**
     * Flattens each validity's time bands into a separate table, keyed by the owning validity id;
     * a validity whose timeBands is null contributes no bands, and getValidityTypeConfigs joins
     * them back by that id.
     */
    private fun cacheValidityTypes(list: List<ValidityTypeConf>) {
        val bands: ArrayList<CachedValidityTimeBand> = ArrayList()
        val validityWithBands = ArrayList<CachedValidityTypeConf>(list.size)

        list.forEach { validity ->
            validity.timeBands?.forEach { timeBand ->
                bands.add(timeBand.convertToCachedValidityTimeBand(validity.id))
            }
            validityWithBands.add(validity.toCachedValidityTypeConf())
        }
        validityTypeDao.insert(*validityWithBands.toTypedArray())
        validityTimeDao.insert(*bands.toTypedArray())
    }

    /**
     * Each zone is converted to its cached form and all of them are inserted in a single call.
     */
    private fun cacheZoneTypes(list: List<ZoneTypeConf>) {
        zonesTypeDao.insert(*list.map { it.convertToCachedZoneTypeConf() }.toTypedArray())
    }
}
