/*
 * Signs in, sends the sign-in screen to the background, blocks the account on the backend, and
 * checks that going back to the tickets tab leads to the blocked screen. It then checks that
 * screen's support form link and phone dialog. The blocked state is kept in preferences, so the
 * finally block clears it even when an assertion fails, and later tests do not start blocked.
 */
package com.evvalio.tickets.account

import android.content.Intent
import android.view.View
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.blocked.BlockedAccountActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.webview.WebViewActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** An account the server blocks gets the blocked screen, also after the app was in the background. */
class BlockedAccountTest : AppTest() {

    @Test
    fun blockedAccountOffersTheFormAndAPhoneCall() {
        val login = open(LoginActivity::class.java)
        redirect(login.get(), "?code=" + servers.signIn.issueCode("wes@example.com", "Wes Rider"))
        await { login.get().findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
        // Pausing and stopping the sign-in screen puts the app in the background before the block,
        // so the block is only noticed on coming back.
        login.pause().stop()
        try {
            servers.backend.blockAccount(servers.backend.userIdFor("wes@example.com"))
            // Back in the app, the tickets tab reads the account again.
            val main = open(BottomBarNavigationActivity::class.java).get()
            // Selecting the second tab makes the app fetch the account, which is when the block is
            // seen.
            main.findViewById<TabLayout>(R.id.bottom_bar_tabs).getTabAt(1)!!.select()
            // The blocked screen is started from the application, so it is read through started().
            // The flags must equal exactly NEW_TASK plus CLEAR_TASK, which replaces whatever task
            // was running.
            val intent = started(BlockedAccountActivity::class.java)
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)

            val blocked = open(BlockedAccountActivity::class.java, intent).get()
            blocked.findViewById<View>(R.id.blocked_form).performClick()
            val form = started(WebViewActivity::class.java)
            assertEquals("https://tickets-backend.example/pages/support", form.getStringExtra("url.string"))

            val call = dialogAfter { blocked.findViewById<View>(R.id.blocked_phone).performClick() }
            assertEquals(listOf("Phone us", "Lines are open 8am to 8pm, Monday to Friday.", "Call now", "Dismiss"), texts(call))
            call.findViewById<View>(R.id.dialog_button_blue).performClick()
            // Call now starts an ACTION_DIAL intent from the blocked activity. That intent opens
            // the dialer with the number filled in; it does not place the call.
            val dial = shadowOf(blocked).nextStartedActivity
            assertEquals(Intent.ACTION_DIAL, dial.action)
            assertEquals("tel:08000000000", dial.dataString)
        } finally {
            PreferencesProvider.instance.isAccountBlocked().set(false)
        }
    }
}
