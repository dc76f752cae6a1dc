/*
 * Checks the main screen's navigation drawer while signed out and after signing in: which items
 * are visible, where the link items lead, and the header once an account exists. pick performs a
 * menu item, lets the main looper run past the drawer's delay, and returns the intent the main
 * activity started. Each call to pick consumes that intent, so every item is picked afresh.
 */
package com.evvalio.tickets.account

import android.content.Intent
import android.view.View
import com.evvalio.tickets.R
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.webview.WebViewActivity
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The navigation drawer of the main screen. */
class DrawerTest : AppTest() {

    @Test
    fun drawerOpensLinksSignInAndAccount() {
        signedOut()
        val main = open(BottomBarNavigationActivity::class.java).get()
        val nav = main.findViewById<NavigationView>(R.id.nav_view)
        fun pick(item: Int): Intent {
            nav.menu.performIdentifierAction(item, 0)
            // 400 ms is past the drawer's 300 ms delay, with 100 ms to spare.
            idleFor(400)
            return shadowOf(main).nextStartedActivity
        }
        // Awaited because the items change only once the sign-in state is known. While signed out,
        // the header stays INVISIBLE.
        await { nav.menu.findItem(R.id.nav_sign_in).isVisible }
        assertFalse(nav.menu.findItem(R.id.nav_account).isVisible)
        assertEquals(View.INVISIBLE, nav.getHeaderView(0).visibility)

        // The links come from the configuration's menu_link table, synced from the server.
        await { pick(R.id.nav_offers).getStringExtra("url.string") == "https://tickets-backend.example/pages/offers" }
        val contact = pick(R.id.nav_contact_us)
        assertEquals(WebViewActivity::class.java.name, contact.component!!.className)
        assertEquals("https://tickets-backend.example/pages/contact", contact.getStringExtra("url.string"))
        val rate = pick(R.id.nav_rate)
        // Rate opens a mail compose intent, not a web page.
        assertEquals(Intent.ACTION_SENDTO, rate.action)
        assertEquals("mailto:feedback@company.example", rate.dataString)

        val signInIntent = pick(R.id.nav_sign_in)
        val login = open(LoginActivity::class.java, signInIntent).get()
        redirect(login, "?code=" + servers.signIn.issueCode("lea@example.com", "Lea Rider"))
        // Sign-in happens in the LoginActivity, yet the main screen's menu switches from sign-in
        // to account without being reopened.
        await { nav.menu.findItem(R.id.nav_account).isVisible }
        assertFalse(nav.menu.findItem(R.id.nav_sign_in).isVisible)

        main.findViewById<View>(R.id.default_map_hamburger_menu).performClick()
        // Opens the drawer and gives its header a second of main-looper time before its texts are
        // read.
        idleFor(1000)
        // The header uses the first name, Lea, from "Lea Rider".
        assertEquals(listOf("Signed in as Lea", "Sign out"), texts(nav.getHeaderView(0)))
        assertEquals(AccountActivity::class.java.name, pick(R.id.nav_account).component!!.className)
    }
}
