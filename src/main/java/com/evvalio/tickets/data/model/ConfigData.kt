/*
 * Groups configuration lookup lists under one id, each defaulting to an immutable empty list so
 * callers set only the ones they have.
 */
package com.evvalio.tickets.data.model

import java.util.Collections

data class ConfigData(val id: String, val passengerType: List<BasicTypeConf> = Collections.emptyList(),
                      val zone: List<ZoneTypeConf> = Collections.emptyList(), val validity: List<ValidityTypeConf> = Collections.emptyList(),
                      val mode: List<BasicTypeConf> = Collections.emptyList(), val paymentType: List<BasicTypeConf> = Collections.emptyList(),
                      val links: List<MenuLink> = Collections.emptyList(), val swiftCardStatus: List<BasicTypeConf> = Collections.emptyList(),
                      val swiftCardTypes: List<BasicTypeConf> = Collections.emptyList()) {
    /**
     * Sets the first four lists only, with an empty id and every other list left empty.
     */
    constructor(passengerType: List<BasicTypeConf>, zone: List<ZoneTypeConf>, validity: List<ValidityTypeConf>, mode: List<BasicTypeConf>) : this("", passengerType, zone, validity, mode)
}
