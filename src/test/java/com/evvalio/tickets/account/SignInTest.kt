/*
 * Checks sign-in through the login web view: the authorization URL it loads, the code redirect
 * that stores tokens and user details, the password-reset and cancel redirects that switch the
 * page's policy, and a code reused after sign-out. Each test hands redirect URLs to the web view
 * client, whose return value says whether the app took over that URL. Most tests begin with
 * signedOut, so tokens left by earlier tests cannot hide a failed sign-in.
 */
package com.evvalio.tickets.account

import android.net.Uri
import android.view.View
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.login.LoginActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Sign in on the B2C page, driven as the page's redirects drive the app's web view client. */
class SignInTest : AppTest() {

    /**
     * Reads the p parameter of the last URL the web view loaded; that parameter names the page's
     * policy.
     */
    private fun policy(login: LoginActivity) = Uri.parse(loadedUrl(login)).getQueryParameter("p")

    @Test
    fun codeFromTheSignInPageSignsIn() {
        signedOut()
        val login = open(LoginActivity::class.java).get()
        val page = Uri.parse(loadedUrl(login))
        // The page asks for an authorization code sent to REDIRECT. Its scope includes
        // offline_access, which makes a refresh token available along with the sign-in.
        assertEquals("/b2c-tenant.example/oauth2/v2.0/authorize", page.path)
        assertEquals("code", page.getQueryParameter("response_type"))
        assertEquals(REDIRECT, page.getQueryParameter("redirect_uri"))
        assertEquals("B2C_1_BasicSignUpSignIn", page.getQueryParameter("p"))
        assertEquals("openid offline_access", page.getQueryParameter("scope"))

        // true means the client took over the redirect instead of letting the page load it.
        assertTrue(redirect(login, "?code=" + servers.signIn.issueCode("ida@example.com", "Ida Rider")))
        await { login.findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
        assertEquals(listOf("You are signed in. Tap to continue."), texts(login.findViewById<View>(R.id.login_success)))

        // The prefixes show that each token was stored in its own slot.
        assertTrue(AuthTokenStore.INSTANCE.accessToken.get().startsWith("idt-"))
        assertTrue(AuthTokenStore.INSTANCE.refreshToken.get().startsWith("rt-"))
        val prefs = PreferencesProvider.instance
        assertEquals(servers.backend.userIdFor("ida@example.com"), prefs.userId.get())
        // username holds only the first word of the display name.
        assertEquals("Ida", prefs.username.get())
        assertEquals("ida@example.com", prefs.emailAddress.get())
        assertFalse(prefs.isAccountBlocked().get())

        login.findViewById<View>(R.id.login_success).performClick()
        assertTrue(login.isFinishing)
    }

    @Test
    fun passwordResetAndCancelReloadTheirPages() {
        signedOut()
        val login = open(LoginActivity::class.java).get()
        // An error described as a forgotten password switches the page to the reset policy. A
        // cancel error switches it back to the sign-up/sign-in policy.
        assertTrue(redirect(login, "?error=access_denied&error_description=AADB2C90118%3a+forgotten+password"))
        assertEquals("B2C_1_PasswordReset", policy(login))
        assertTrue(redirect(login, "?error=access_denied&error_description=AADB2C90091%3a+cancelled"))
        assertEquals("B2C_1_BasicSignUpSignIn", policy(login))

        // After a reset the page's code only reports the new password; it signs nobody in.
        redirect(login, "?error=access_denied&error_description=AADB2C90118%3a+forgotten+password")
        // While the reset policy is active, a code opens the Password changed dialog instead of
        // signing in.
        val changed = dialogAfter { redirect(login, "?code=" + servers.signIn.issueCode("jo@example.com", "Jo Rider")) }
        assertEquals("Password changed", texts(changed)[0])
        changed.findViewById<View>(R.id.dialog_button_blue).performClick()
        // Acknowledging the dialog goes back to the sign-in policy, with no token stored.
        assertEquals("B2C_1_BasicSignUpSignIn", policy(login))
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
        // A redirect with neither a code nor an error is not taken over, so it is left to the
        // page.
        assertFalse(redirect(login, "?state=no-code"))
    }

    @Test
    fun aCancelledResetLeavesSignInWorking() {
        signedOut()
        val login = open(LoginActivity::class.java).get()
        redirect(login, "?error=access_denied&error_description=AADB2C90118%3a+forgotten+password")
        redirect(login, "?error=access_denied&error_description=AADB2C90091%3a+cancelled")
        // The cancel must have cleared the reset state; otherwise this code would be handled as a
        // password change, and the success view would never show.
        redirect(login, "?code=" + servers.signIn.issueCode("lee@example.com", "Lee Rider"))
        await { login.findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
    }

    @Test
    fun aCodeUsedTwiceIsRefused() {
        val code = servers.signIn.issueCode("kim@example.com", "Kim Rider")
        val first = open(LoginActivity::class.java).get()
        redirect(first, "?code=$code")
        await { first.findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
        // Signs out so that the second attempt starts with no tokens.
        signedOut()

        val again = open(LoginActivity::class.java).get()
        redirect(again, "?code=$code")
        // A code that has already been exchanged is refused. The screen shows the generic error
        // and stores nothing.
        await { "Something went wrong. Please try again." in texts(again) }
        assertEquals(View.GONE, again.findViewById<View>(R.id.login_success).visibility)
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
    }
}
