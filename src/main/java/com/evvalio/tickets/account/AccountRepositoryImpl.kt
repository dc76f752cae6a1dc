/*
 * Keeps the signed-in user's session in local preferences and wraps the account and authorization
 * APIs as Rx Singles. Login stores the access and refresh tokens, then loads the account, whose
 * id, name and email are cached in preferences. Other calls read those cached values back, such as
 * the user id for boarding pass tracking and the refresh token for adding a payment method. Logout
 * empties the stored tokens. Because the login state is derived from whether the access token is
 * empty, observers then see a signed-out state.
 */
package com.evvalio.tickets.account

import android.content.Context
import com.f2prateek.rx.preferences2.Preference
import com.google.gson.reflect.TypeToken
import com.evvalio.tickets.analytics.ApiModule
import com.evvalio.tickets.analytics.AppHolder
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.api.AccountService
import com.evvalio.tickets.data.api.AuthorizationService
import com.evvalio.tickets.data.model.BankDetails
import com.evvalio.tickets.data.model.DeviceStatus
import com.evvalio.tickets.data.model.LatLong
import com.evvalio.tickets.data.model.PaymentCard
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketStatus
import com.evvalio.tickets.data.model.UserAccount
import com.evvalio.tickets.data.model.templates.ActivateTemplate
import com.evvalio.tickets.data.model.templates.ActivationErrorResponse
import com.evvalio.tickets.data.model.templates.ActivationResponse
import com.evvalio.tickets.data.services.NotificationService
import com.evvalio.tickets.data.source.AccountRepository
import com.evvalio.tickets.data.manager.interfaces.AccountManager
import com.evvalio.tickets.ui.account.transfer.TransferAccountActivity
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.ResponseBody
import java.util.concurrent.TimeUnit

/**
 * Every dependency defaults to an app-wide singleton, so callers may build this with no arguments
 * or pass their own instances.
 */
class AccountRepositoryImpl(
    private val applicationContext: Context = AppHolder.application,
    private val tokenPreference: Preference<String> = AuthTokenStore.INSTANCE.accessToken,
    private val refreshTokenPreference: Preference<String> = AuthTokenStore.INSTANCE.refreshToken,
    private val usernamePreference: Preference<String> = PreferencesProvider.instance.username,
    private val userIdPreference: Preference<String> = PreferencesProvider.instance.userId,
    private val emailPreference: Preference<String> = PreferencesProvider.instance.emailAddress,
    private val accountBlocked: Preference<Boolean> = PreferencesProvider.instance.isAccountBlocked(),
    private val accountService: AccountService = ApiModule.instance.accountService,
    private val authorizationService: AuthorizationService = ApiModule.instance.authorizationService
) : AccountRepository, AccountManager {

    /**
     * The subclass keeps the generic type so Gson can be given the full type of
     * ActivationErrorResponse.
     */
    private class ActivationErrorTypeToken : TypeToken<ActivationErrorResponse>()

    private val gsonConverterFactory = GsonConverterFactory.create()
    /**
     * Built once and reused to parse the error body of a failed activation; the !! makes
     * construction throw if Gson returns no converter.
     */
    private val errorConverter: Converter<ResponseBody, *> =
        gsonConverterFactory.responseBodyConverter(ActivationErrorTypeToken().type, emptyArray(), null)!!

    private fun saveToken(token: String?) {
        // A null token leaves the stored value alone, but an empty string is written, which is how
        // a session is cleared.
        token ?: return
        tokenPreference.set(token)
    }

    private fun saveRefreshToken(refreshToken: String?) {
        refreshToken ?: return
        refreshTokenPreference.set(refreshToken)
    }

    private fun saveUserId(userId: String?) {
        userId ?: return
        // Writing only when the value differs avoids a preference update for an unchanged id.
        if (userId == userIdPreference.get()) return
        userIdPreference.set(userId)
    }

    private fun saveUsername(username: String?) {
        username ?: return
        if (username == usernamePreference.get()) return
        usernamePreference.set(username)
    }

    private fun saveEmail(email: String?) {
        email ?: return
        if (email == emailPreference.get()) return
        emailPreference.set(email)
    }

    private fun clearSession() {
        // Writing empty strings makes observeLoginState emit false, since it maps an empty token
        // to signed out.
        saveToken("")
        saveUserId("")
        saveUsername("")
        saveRefreshToken("")
    }

    override val username: String
        get() = usernamePreference.get()

    /**
     * Each successful call has side effects: it stores the blocked flag and the account details,
     * and it may open the transfer screen.
     */
    override fun getUserAccount(): Single<UserAccount> {
        return accountService.account()
                .map {
                    accountBlocked.set(it.isBlocked)
                    timber.log.Timber.d(it.userId)
                    it
                }
                .doOnSuccess {
                    storeAccountDetails(it)
                }
                .map {
                    // If device is not current
                    if (it.deviceStatus != DeviceStatus.CURRENT_DEVICE) {
                        // The transfer screen is told whether a transfer is allowed. For example,
                        // with transfersRemaining 0 the flag is false whatever the device status
                        // says.
                        TransferAccountActivity.start(applicationContext, it.transfersRemaining > 0 &&
                                it.deviceStatus.isCanTransfer)
                    }
                    it
                }
    }

    private fun storeAccountDetails(account: UserAccount): UserAccount {
        saveUserId(account.userId)
        saveUsername(if (account.hasName()) account.firstName() else "")
        saveEmail(account.emailAddress)
        return account
    }

    /**
     * The tokens are saved as soon as this is called, before subscription. The Single then emits
     * true once the account loads, or fails with the account error.
     */
    private fun loginWithTokens(idToken: String?, refreshToken: String?): Single<Boolean> {
        saveToken(idToken)
        saveRefreshToken(refreshToken)
        return getUserAccount().map {
            storeAccountDetails(it)
        }.map { true }
    }

    override fun observeLoginState(): Flowable<Boolean> {
        // Any non-empty token counts as signed in. LATEST keeps only the newest state when a
        // consumer falls behind.
        return tokenPreference
                .asObservable()
                .map { it.isNotEmpty() }
                .toFlowable(BackpressureStrategy.LATEST)
    }

    /**
     * The account is fetched first to get the user id, so reading tickets also runs
     * getUserAccount's side effects.
     */
    override val tickets: Single<List<Ticket>>
        get() = getUserAccount().flatMap { accountService.getTickets(it.userId) }

    override val balance: Single<Float>
        get() = accountService.accountBalance()
                .map { it.balance.toFloat() }

    override fun activateTicket(accountId: String, ticketId: String, activateDateTime: String): Single<Pair<ActivationResponse?, ActivationErrorResponse?>> {
        // Starting from Just lets a blank id be swapped for one fetched from the account before
        // the activation request.
        return Single.just(accountId)
                .flatMap {
                    when {
                        // A blank id such as "  " triggers an account fetch, and the fetched id is
                        // also cached.
                        it.isBlank() -> getUserAccount().map {
                            saveUserId(it.userId)
                            it.userId
                        }
                        else -> Single.just(it)
                    }
                }
                .flatMap { id ->
                    accountService.activateTicket(id, ticketId, ActivateTemplate.Builder()
                            .activatedDate(activateDateTime)
                            .status(TicketStatus.ACTIVE).build())
                            .map {
                                // Success gives (body, null). An HTTP error gives (null, parsed
                                // error). The onErrorReturnItem below turns a network or parsing
                                // failure into (null, null), but errors from the account fetch
                                // above still propagate.
                                if (it.isSuccessful)
                                    it.body() to null
                                else
                                    null to (errorConverter.convert(it.errorBody()) as ActivationErrorResponse)
                            }
                            .onErrorReturnItem(null to null)
                }
    }

    override fun trackBoardingPassView(ticketId: String, latLong: LatLong): Single<Boolean> {
        // Uses the cached user id, so it relies on an earlier account load having stored it.
        return accountService.trackBoardingPassView(userId = userIdPreference.get(), ticketId = ticketId, latLong = latLong).map {
            it.isSuccessful
        }
    }

    override fun logout(): Single<Boolean> {
        return authorizationService.logout("B2C_1_BasicSignUpSignIn",
                "https://login.microsoftonline.com/tfp/oauth2/nativeclient/").map {
            // The session and notifications are cleared only on a successful response; a failed
            // logout keeps the tokens.
            if (it.isSuccessful) {
                clearSession()
                NotificationService.cancelAllNotifications(applicationContext)
            }
            it.isSuccessful
        }
    }

    override fun requestToken(
        clientId: String,
        grantType: String,
        scope: String,
        redirectUri: String,
        code: String,
        profile: String
    ): Single<Boolean> {
        return authorizationService.requestToken(profile, clientId, grantType, scope, redirectUri, code)
            .flatMap {
                // Both logins are subscribed at once, and the second one's success is held back
                // 150 ms. Whichever Single signals first wins and the other is disposed. Tokens
                // are saved twice because loginWithTokens saves them when called.
                loginWithTokens(it.idToken, it.refreshToken)
                    .ambWith(loginWithTokens(it.idToken, it.refreshToken).delay(150, TimeUnit.MILLISECONDS))
            }
    }

    override fun addPaymentMethod(
        clientId: String,
        grantType: String,
        scope: String,
        redirectUri: String,
        profile: String
    ): Single<Boolean> {
        // Without a stored refresh token this returns false at once and makes no network call.
        val refreshToken = refreshTokenPreference.get()
        return if (!refreshToken.isNullOrBlank()) {
            authorizationService.refreshToken(profile, clientId, grantType, scope, redirectUri, refreshToken)
                .flatMap {
                    loginWithTokens(it.idToken, it.refreshToken)
                }
                .flatMap {
                    // A false login result ends in logout, so the result is then whether logout
                    // succeeded.
                    if (it) {
                        Single.just(true)
                    }
                    else {
                        // clear the stored token before logging out
                        saveToken("")
                        logout()
                    }
                }
        }
        else
            Single.just(false)
    }

    override fun verifyBankAccount(accountNum: String, sortCode: String): Single<Boolean> {
        return accountService.validateBankAccount(BankDetails(accountNum, sortCode))
                .map {
                    // Only the exact string "VALID" counts, so "valid" gives false.
                    it.result == "VALID"
                }
    }

    override fun deletePaymentMethod(accountId: String, paymentMethodId: String): Single<Boolean> {
        return accountService.deletePaymentMethod(accountId, paymentMethodId).map {
            it.isSuccessful
        }
    }

    override fun getPaymentMethods(userId: String): Single<List<PaymentCard>> {
        return accountService.getPaymentMethods(userId)
    }

    /**
     * Passes the service's Single through unchanged, with none of the side effects of
     * getUserAccount.
     */
    override fun requestTransfer(): Single<UserAccount> =
        accountService.requestTransfer()
}
