/*
 * Bus position between two stops; atStop defaults to null and isPassed to true.
 */
package com.evvalio.tickets.data.model

import java.io.Serializable

data class BusLocation(
    val latitude: Double,
    val longitude: Double,
    val previousStop: String,
    val nextStop: String,
    val atStop: String? = null,
    var isPassed: Boolean = true
) : Serializable
