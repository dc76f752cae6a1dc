/*
 * A contract for configuration and ticket data. Reads are Flowables that can keep emitting as the
 * data changes, clearCache reports only completion, and saveTickets runs directly.
 */
package com.evvalio.tickets.data.source

import com.evvalio.tickets.data.model.BasicTypeConf
import com.evvalio.tickets.data.model.ConfigType
import com.evvalio.tickets.data.model.MenuLink
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.model.ValidityTypeConf
import com.evvalio.tickets.data.model.ZoneTypeConf
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * The ticket configuration (synced from the server and cached), the ticket catalogue and the
 * cached tickets.
 */
interface ConfigRepository {
    fun getPassengerTypes(): Flowable<List<BasicTypeConf>>
    /**
     * The same TicketType values keyed by Int for lookup, instead of as a list.
     */
    fun getTicketTypesById(): Flowable<Map<Int, TicketType>>
    fun getMenuLinks(): Flowable<List<MenuLink>>
    fun getValidityTypeConfigs(): Flowable<List<ValidityTypeConf>>
    fun getCachedTickets(): Flowable<List<Ticket>>
    /**
     * A Completable signals only completion or failure and carries no value.
     */
    fun clearCache(): Completable
    fun getBasicTypeConfigs(): Flowable<List<BasicTypeConf>>
    fun getBasicTypeConfigsByType(configType: ConfigType): Flowable<List<BasicTypeConf>>
    fun getTicketTypes(): Flowable<List<TicketType>>
    fun getZoneTypeConfigs(): Flowable<List<ZoneTypeConf>>
    /**
     * Returns Unit, so the caller gets no completion signal, and the tickets are stored against
     * userId.
     */
    fun saveTickets(tickets: List<Ticket>, userId: String)
}
