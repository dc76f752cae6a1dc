package com.evvalio.tickets.swift

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Parcel
import com.braintreepayments.api.dropin.DropInResult
import com.braintreepayments.api.dropin.utils.PaymentMethodType
import com.braintreepayments.api.models.CardNonce
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.NonceTransactionItemType
import com.evvalio.tickets.data.model.PostNonceTransaction
import com.evvalio.tickets.data.model.PostTransactionErrorResponse
import com.evvalio.tickets.data.model.PostTransactionSuccessResponse
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.support.AppTest.Companion.open
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog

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

/** Buys [count] passes of a ticket type onto a Swift card through the app's payment repository (the stand-in pays only meanwhile). */
fun buyPasses(card: String, typeId: Int, count: Int) {
    AppTest.servers.backend.setPaymentApproved(true)
    try {
        val sale = PostNonceTransaction.build {
            braintreePaymentMethodNonce = "fake-valid-nonce"; ticketTypeId = "$typeId"; ticketQty = count
            swiftCardNumber = card; nonceTransactionItemType = NonceTransactionItemType.SWIFT_TICKET
        }
        val response = ManagerServices.INSTANCE.paymentManager.postTransaction(sale).blockingFirst()
        check(response is PostTransactionSuccessResponse) { (response as PostTransactionErrorResponse).errorDescription }
    } finally {
        AppTest.servers.backend.setPaymentApproved(false)
    }
}

/** A ticket type as Find ticket hands it to checkout, once the app's configuration sync has filled in its zone. */
fun ticketType(id: Int): TicketType {
    var type: TicketType? = null
    AppTest.await { type = ManagerServices.INSTANCE.ticketsManager.getTicketTypesById().blockingFirst()[id]; type!!.zone?.display != "UNKNOWN" }
    return type!!
}

/** Checkout as Find ticket starts it for this ticket type. */
fun openCheckout(type: TicketType): CheckoutActivity =
    open(CheckoutActivity::class.java, launchedBy { CheckoutActivity.start(it, type) }).get()

/** Waits for the screen to start an activity for this request code, skipping other starts. */
fun awaitStartedForResult(activity: Activity, requestCode: Int): ShadowActivity.IntentForResult {
    var found: ShadowActivity.IntentForResult? = null
    AppTest.await {
        do found = shadowOf(activity).nextStartedActivityForResult while (found != null && found!!.requestCode != requestCode)
        found != null
    }
    return found!!
}

/** What a user completing Drop-in with a Visa card hands back to the screen that started it. */
fun dropInResult(): Intent {
    val nonce = CardNonce.fromJson("""{"creditCards": [{"nonce": "fake-valid-visa-nonce", "type": "CreditCard",
        "description": "ending in 11", "details": {"cardType": "Visa", "lastTwo": "11", "lastFour": "1111"}}]}""")
    val parcel = Parcel.obtain()
    parcel.writeInt(PaymentMethodType.VISA.ordinal)
    parcel.writeParcelable(nonce, 0)
    parcel.writeString("""{"correlation_id": "stand-in-device"}""")
    parcel.setDataPosition(0)
    val result = DropInResult.CREATOR.createFromParcel(parcel)
    parcel.recycle()
    return Intent().putExtra(DropInResult.EXTRA_DROP_IN_RESULT, result)
}

/** The dialog on top now. */
fun latestDialog(): Dialog = ShadowDialog.getLatestDialog()

/** What the dialog on top shows (nothing while none is shown). */
fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.let { AppTest.texts(it.window!!.decorView) } ?: emptyList()

/** The intent a screen's own launcher builds, as the screen before it would start it. */
fun launchedBy(launch: (Activity) -> Unit): Intent {
    val host = open(Activity::class.java).get()
    launch(host)
    shadowOf(host).nextStartedActivityForResult // the same start, taken off the list of starts for a result
    return shadowOf(host).nextStartedActivity
}

/** Lets a screen finish what it loads without showing it (a user pausing before the next tap). */
fun settle(ms: Long = 1000) {
    val end = System.currentTimeMillis() + ms
    AppTest.await { System.currentTimeMillis() > end }
}
