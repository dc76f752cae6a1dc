/*
 * A contract for the account data source. One-shot work is a Single, and the login state is a
 * Flowable that can keep emitting. Token requests take their OAuth parameters from the caller.
 */
package com.evvalio.tickets.data.source

import com.evvalio.tickets.data.model.LatLong
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.UserAccount
import com.evvalio.tickets.data.model.templates.ActivationErrorResponse
import com.evvalio.tickets.data.model.templates.ActivationResponse
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The signed-in account: session, tickets, balance, saved cards and the account's own requests.
 */
interface AccountRepository {
    /**
     * A plain String, read synchronously, unlike the Single-typed properties below.
     */
    val username: String
    val tickets: Single<List<Ticket>>
    val balance: Single<Float>
    fun getUserAccount(): Single<UserAccount>
    /**
     * Emits a series of Boolean values over time rather than a single answer.
     */
    fun observeLoginState(): Flowable<Boolean>
    /**
     * Both sides of the Pair are nullable, so the types allow a success body, an error body, or
     * neither.
     */
    fun activateTicket(accountId: String, ticketId: String, activateDateTime: String): Single<Pair<ActivationResponse?, ActivationErrorResponse?>>
    fun trackBoardingPassView(ticketId: String, latLong: LatLong): Single<Boolean>
    fun logout(): Single<Boolean>
    fun requestToken(clientId: String, grantType: String, scope: String, redirectUri: String, code: String, profile: String): Single<Boolean>
    /**
     * Takes the same parameters as requestToken except the code.
     */
    fun addPaymentMethod(clientId: String, grantType: String, scope: String, redirectUri: String, profile: String): Single<Boolean>
    fun verifyBankAccount(accountNum: String, sortCode: String): Single<Boolean>
    fun deletePaymentMethod(accountId: String, paymentMethodId: String): Single<Boolean>
    fun getPaymentMethods(userId: String): Single<List<PaymentCard>>
    fun requestTransfer(): Single<UserAccount>
}
