package com.evvalio.tickets.data.model

data class CachedValidityTypeConf(val dbId: Long?, val id: Int, val display: String, val description: String?, val configType: ConfigType) {
    fun toValidityTypeConf(): ValidityTypeConf {
        // dbId is dropped and the fourth argument is always empty.
        return ValidityTypeConf(id, display, description, listOf(), configType)
    }
}
