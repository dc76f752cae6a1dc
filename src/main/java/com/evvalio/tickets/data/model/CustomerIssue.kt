/*
 * Holds one customer-reported incident: contact details, an optional postal address and bus trip
 * details, all kept as plain strings, including the incident date and bus due time.
 */
package com.evvalio.tickets.data.model

data class CustomerIssue(
    val title: String,
    val firstName: String,
    val lastName: String,
    val emailAddress: String,
    val address: CustomerIssueAddress?,
    val phoneNumber: String,
    val incidentDate: String,
    val incidentDescription: String,
    val incidentLocation: String,
    val staffDescription: String,
    val routeNumber: String,
    val registrationNumber: String,
    val boardingLocation: String,
    val directionOfTravel: String,
    val busDueTime: String
)
