/*
 * Checks the sign-in path for an account already used on another phone. The helper first uses the
 * account from other phones, then signs in here and opens the transfer screen, expecting its
 * can_transfer extra only while fewer than two moves have been made. Accepting moves the account
 * here and keeps an access token. Declining, or having no moves left, leaves the stored access
 * token empty, and the no-moves error dialog's grey button opens the support page in a web view.
 */
package com.evvalio.tickets.account

import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.transfer.TransferAccountActivity
import com.evvalio.tickets.ui.webview.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Signing in to an account that lives on another phone. */
class TransferAccountTest : AppTest() {

    /** Signs in here to an account first used on another phone, after [moves] moves between other phones. */
    private fun signInFromAnotherPhone(email: String, moves: Int = 0): TransferAccountActivity {
        deviceId()
        val token = servers.signIn.signIn(email, email.substringBefore('@')).idToken()
        fromOtherPhone(token, "$email-phone-0", "GET", "account")
        // Each move n goes to phone n; with the default of 0 moves the range 1..0 is empty and
        // nothing is moved.
        for (n in 1..moves) fromOtherPhone(token, "$email-phone-$n", "POST", "account/transfer")
        signIn(email, email.substringBefore('@'))
        // E.g. 0 moves expects can_transfer true, while 2 moves expects false.
        val intent = started(TransferAccountActivity::class.java) { it.getBooleanExtra("can_transfer.boolean", false) == (moves < 2) }
        return open(TransferAccountActivity::class.java, intent).get()
    }

    @Test
    fun acceptingMovesTheAccountHere() {
        val prompt = dialogAfter { signInFromAnotherPhone("xia@example.com") }
        assertEquals(listOf("Move your account to this device?",
                "Your tickets can only be on one device at a time. Moving them here removes them from your other device.",
                "Move to this device", "Not now"), texts(prompt))
        val done = dialogAfter(AlertDialog::class.java) { prompt.findViewById<View>(R.id.dialog_button_blue).performClick() } as AlertDialog
        // After the one move made here, one more is left.
        assertEquals("Your account is now on this device. You can move it 1 more time.", shadowOf(done).message)
        assertTrue(AuthTokenStore.INSTANCE.accessToken.get().isNotEmpty())
    }

    @Test
    fun decliningOrNoTransfersLeftLogsOut() {
        lateinit var screen: TransferAccountActivity
        val prompt = dialogAfter { screen = signInFromAnotherPhone("yan@example.com") }
        prompt.findViewById<View>(R.id.dialog_cancel).performClick()
        // Declining finishes the screen, which is awaited before the token check.
        await { screen.isFinishing }
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())

        // Two moves between other phones use up the account's transfers.
        val error = dialogAfter { screen = signInFromAnotherPhone("zed@example.com", moves = 2) }
        assertEquals(listOf("Account not moved", "We could not move your account to this device. Please contact us.",
                "Call the helpline", "Use the online form", "OK"), texts(error))
        error.findViewById<View>(R.id.dialog_button_grey).performClick()
        assertEquals("https://tickets-backend.example/pages/support", started(WebViewActivity::class.java).getStringExtra("url.string"))
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
    }
}
