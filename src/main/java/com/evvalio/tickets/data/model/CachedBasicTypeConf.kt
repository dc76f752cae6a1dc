package com.evvalio.tickets.data.model

data class CachedBasicTypeConf(
    val dbId: Long?,
    val id: Int,
    val display: String,
    val description: String?,
    val configType: ConfigType
) {
    /**
     * Drops dbId, which only the cached form carries.
     */
    fun toBasicTypeConf() = BasicTypeConf(id, display, description, configType)
}
