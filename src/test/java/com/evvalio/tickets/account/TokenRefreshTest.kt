/*
 * Checks how the account screen handles tokens the backend has expired. When the refresh succeeds,
 * the balance loads without the error bar and both stored tokens are replaced. When the sign-in
 * server has revoked refresh tokens, the screen starts the logout warning, and that dialog's "Sign
 * in" button opens login and finishes the warning. Meanwhile the account screen shows its error
 * bar and the stored access token is emptied.
 */
package com.evvalio.tickets.account

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.account.LogoutWarningActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** An expired token is refreshed; a refused refresh asks to sign in again. */
class TokenRefreshTest : AppTest() {

    @Test
    fun anExpiredTokenIsRefreshed() {
        signIn("una@example.com", "Una Rider")
        servers.backend.setBalance(servers.backend.userIdFor("una@example.com"), 4.0)
        val token = AuthTokenStore.INSTANCE.accessToken.get()
        val refresh = AuthTokenStore.INSTANCE.refreshToken.get()
        // From here the backend refuses the current tokens, so the screen's first load must go
        // through a refresh.
        servers.backend.expireTokens()

        val account = open(AccountActivity::class.java).get()
        await { account.findViewById<TextView>(R.id.account_credit_balance).text.toString() == "£4.00" }
        assertEquals(View.GONE, account.findViewById<View>(R.id.account_error_bar).visibility)
        // The refresh replaced both the access token and the refresh token.
        assertNotEquals(token, AuthTokenStore.INSTANCE.accessToken.get())
        assertNotEquals(refresh, AuthTokenStore.INSTANCE.refreshToken.get())
    }

    @Test
    fun aRefusedRefreshAsksToSignInAgain() {
        signIn("val@example.com", "Val Rider")
        servers.backend.expireTokens()
        // With refresh tokens revoked, the refresh itself fails, and that failure is what leads to
        // the logout warning.
        servers.signIn.revokeRefreshTokens()

        val account = open(AccountActivity::class.java).get()
        val intent = started(LogoutWarningActivity::class.java)
        lateinit var warning: LogoutWarningActivity
        // The warning is opened inside the block so that the dialog it shows is captured; it is
        // assigned there, hence lateinit.
        val dialog = dialogAfter {
            warning = open(LogoutWarningActivity::class.java, intent).get()
        } as AlertDialog
        assertEquals(listOf("You have been signed out", "Your session has ended. Please sign in again to see your tickets.",
                "Sign in"), texts(dialog))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertEquals(LoginActivity::class.java.name, shadowOf(warning).nextStartedActivity.component!!.className)
        assertTrue(warning.isFinishing)

        await { account.findViewById<View>(R.id.account_error_bar).visibility == View.VISIBLE }
        assertEquals("Something went wrong. Please try again.", account.findViewById<TextView>(R.id.account_error_bar).text.toString())
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
    }
}
