package com.evvalio.tickets.swift

import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.support.AppTest

/** One account holds every Swift card of these tests, so a card claimed by one test is still its own in the next. */
const val RIDER = "sam.swift@example.com"
const val PAYG = "633597010000000011"
const val DAY_SAVER = "633597010000000029"
const val SEASON = "633597010000000037"

/** Stores the tokens of a fresh sign-in where the app reads them, and lets the app load the account. */
fun signIn(email: String = RIDER, name: String = "Sam Swift"): String {
    val tokens = AppTest.servers.signIn.signIn(email, name)
    AuthTokenStore.INSTANCE.accessToken.set(tokens.idToken)
    AuthTokenStore.INSTANCE.refreshToken.set(tokens.refreshToken)
    ManagerServices.INSTANCE.accountManager.getUserAccount().blockingGet()
    return AppTest.servers.backend.userIdFor(email)
}

/** Puts a card on the signed-in account as the add-card screen would. */
fun claim(number: String) = ManagerServices.INSTANCE.swiftManager.addCard(number).blockingGet()

/** "633597010000000011" as the add-card field shows it. */
fun spaced(number: String) = "${number.substring(0, 6)} ${number.substring(6, 10)} ${number.substring(10, 14)} ${number.substring(14)}"
