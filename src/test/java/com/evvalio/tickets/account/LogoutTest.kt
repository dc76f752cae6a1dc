/*
 * Checks both ways to sign out: the drawer header's logout link and the account screen's sign-out
 * button. Each sits behind a confirmation alert that is followed by a result alert. After
 * confirming, the tokens and user preferences read back empty, and the alarms NotificationService
 * had scheduled for tickets are gone. ticketAlarms reads NotificationService's static alarmManager
 * field by reflection and counts its scheduled alarms, returning 0 while that field is null.
 */
package com.evvalio.tickets.account

import android.app.AlarmManager
import android.app.AlertDialog
import android.content.DialogInterface
import android.view.View
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.services.NotificationService
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Log out from the drawer header and from the account screen. */
class LogoutTest : AppTest() {

    /** The alarm manager NotificationService schedules the ticket alarms on. */
    private fun ticketAlarms() = NotificationService::class.java.getDeclaredField("alarmManager")
            .apply { isAccessible = true }.get(null)?.let { shadowOf(it as AlarmManager).scheduledAlarms.size } ?: 0

    @Test
    fun logoutFromTheDrawerClearsTheSession() {
        signIn("max@example.com", "Max Rider")
        // Ticket 101 gives the account something to schedule alarms for once the tickets tab
        // loads.
        servers.backend.addTicket(servers.backend.userIdFor("max@example.com"), 101)
        val main = open(BottomBarNavigationActivity::class.java).get()
        main.findViewById<TabLayout>(R.id.bottom_bar_tabs).getTabAt(1)!!.select()
        // Waits for at least one alarm, so that the later count of 0 shows logout cancelled them
        // rather than that none were ever set.
        await { ticketAlarms() > 0 }

        main.findViewById<View>(R.id.default_map_hamburger_menu).performClick()
        // Lets the drawer open before its header's logout view is clicked.
        idleFor(1000)
        val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        val confirm = dialogAfter { header.findViewById<View>(R.id.logout).performClick() } as AlertDialog
        assertEquals("Are you sure you want to sign out?", shadowOf(confirm).message)
        // Confirming opens a second alert whose message reports the sign-out. The checks after it
        // run with no await.
        val result = dialogAfter { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() } as AlertDialog
        assertEquals("You have been signed out.", shadowOf(result).message)

        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
        assertEquals("", AuthTokenStore.INSTANCE.refreshToken.get())
        assertEquals("", PreferencesProvider.instance.userId.get())
        assertEquals("", PreferencesProvider.instance.username.get())
        assertEquals(0, ticketAlarms())
        // The drawer goes back to offering sign-in.
        assertTrue(main.findViewById<NavigationView>(R.id.nav_view).menu.findItem(R.id.nav_sign_in).isVisible)
    }

    @Test
    fun accountScreenSignsOutOnlyAfterConfirmation() {
        signIn("ned@example.com", "Ned Rider")
        val account = open(AccountActivity::class.java).get()
        val stay = dialogAfter { account.findViewById<View>(R.id.account_signout).performClick() } as AlertDialog
        // Declining must keep the session: after the dialog's work has run, the access token is
        // still set.
        stay.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idleFor(100)
        assertTrue(AuthTokenStore.INSTANCE.accessToken.get().isNotEmpty())

        val confirm = dialogAfter { account.findViewById<View>(R.id.account_signout).performClick() } as AlertDialog
        val result = dialogAfter { confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick() } as AlertDialog
        assertEquals("You have been signed out.", shadowOf(result).message)
        assertEquals("", AuthTokenStore.INSTANCE.accessToken.get())
        // Dismissing the result alert closes the account screen.
        result.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleFor(100)
        assertTrue(account.isFinishing)
    }
}
