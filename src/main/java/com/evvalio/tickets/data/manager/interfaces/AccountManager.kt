package com.evvalio.tickets.data.manager.interfaces

import io.reactivex.Single

/**
 * The account as the application sees it: renewing the session with the stored refresh token.
 */
interface AccountManager {
    fun addPaymentMethod(clientId: String, grantType: String, scope: String, redirectUri: String, profile: String): Single<Boolean>
}
