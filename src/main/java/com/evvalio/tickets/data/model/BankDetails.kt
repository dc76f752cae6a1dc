/*
 * Holds a bank account number and sort code; serializable as one value.
 */
package com.evvalio.tickets.data.model

import java.io.Serializable

data class BankDetails(
    val accountNumber: String,
    val sortCode: String
) : Serializable
