package com.evvalio.tickets.data.model

/**
 * As a data class, a differing dbId alone makes two otherwise identical entries unequal.
 */
data class RecentSearch(
    val dbId: Long?,
    val search: String,
    val timestamp: Long,
    val placeId: String,
    val name: String,
    val address: String,
    val latitude: Double,
    val longitude: Double,
    val atcoCode: String,
    val favourite: Boolean
)
