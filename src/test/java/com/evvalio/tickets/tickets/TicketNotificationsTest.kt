package com.evvalio.tickets.tickets

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.services.NotificationService
import com.google.android.material.navigation.NavigationView
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog

class TicketNotificationsTest : TicketsTest() {

    /** The application the tickets repository holds. */
    private fun ticketsContext(): Context {
        val field = ManagerServices.INSTANCE.ticketsManager.javaClass.getDeclaredField("context").apply { isAccessible = true }
        return field.get(ManagerServices.INSTANCE.ticketsManager) as Context
    }

    /** The alarm service of the application the app's repositories hold. */
    private fun alarmManager(): ShadowAlarmManager = shadowOf(ticketsContext().getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    /** The alarms set, by what they start. */
    private fun alarms(): Map<String, ShadowAlarmManager.ScheduledAlarm> = alarmManager().scheduledAlarms.associateBy {
        val intent = shadowOf(it.operation).savedIntent
        (intent.action + " " + (intent.dataString ?: "")).trim()
    }

    /** The alarm goes off: what the notification service it starts posts. */
    private fun fire(alarm: ShadowAlarmManager.ScheduledAlarm): Pair<Notification, String> {
        alarmManager().fireAlarm(alarm)
        val service = Robolectric.buildService(NotificationService::class.java, shadowOf(alarm.operation).savedIntent).create().startCommand(0, 1).get()
        val manager = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val posted = shadowOf(manager).allNotifications.single()
        manager.cancelAll() // read, then swiped away
        return posted to manager.getNotificationChannel(posted.channelId).name.toString()
    }

    private fun title(notification: Notification) = notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun savedTicketsSetTheOfflineAndExpiryAlarmsWhichPostNotificationsUntilLogout() {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn("alarms@example.com")
        // Two week-long passes, one started yesterday.
        val (expires, expiresLater) = listOf(DateTime.now().minusDays(1), DateTime.now()).map {
            DateTime.parse(servers.backend.ticket(userId, startedTicket(userId, 105, it)).get("expiresDate").asString.replace("+0000", "Z"))
        }
        val hour = 3_600_000L
        val saved = System.currentTimeMillis()
        val main = ticketsTab()
        await { (main.findViewById<RecyclerView>(R.id.wallet_active_list).adapter?.itemCount ?: 0) == 2 }

        // Saving the tickets set the alarms: soon offline after 22 h, offline after 24 h, and 9 h before the pass expires.
        val alarms = alarms()
        val passAlarm = "expiry-pass " + expires.toString("yyyy-MM-dd")
        val laterPassAlarm = "expiry-pass " + expiresLater.toString("yyyy-MM-dd")
        assertEquals(22.0 * hour, (alarms.getValue("soon-offline").triggerAtTime - saved).toDouble(), 5000.0)
        assertEquals(24.0 * hour, (alarms.getValue("offline").triggerAtTime - saved).toDouble(), 5000.0)
        assertEquals(expires.minusHours(9).millis, alarms.getValue(passAlarm).triggerAtTime)
        assertEquals(expiresLater.minusHours(9).millis, alarms.getValue(laterPassAlarm).triggerAtTime)

        // Each alarm posts its notification on its channel.
        val (soonOffline, soonChannel) = fire(alarms.getValue("soon-offline"))
        assertEquals("Your tickets will soon be offline" to "Offline tickets", title(soonOffline) to soonChannel)
        val (expiry, expiryChannel) = fire(alarms.getValue(passAlarm))
        assertEquals("Your pass is about to expire" to "Pass expiry", title(expiry) to expiryChannel)

        // The app starts again: the alarms stay with the system, the process's memory goes, and
        // both repositories hold the one application (here they outlive each test's).
        val field = { name: String -> NotificationService::class.java.getDeclaredField(name).apply { isAccessible = true } }
        field("alarmManager").set(null, null)
        (field("scheduledExpiries").get(null) as MutableSet<*>).clear()
        val accounts = ManagerServices.INSTANCE.accountManager
        val accountContext = accounts.javaClass.getDeclaredField("applicationContext").apply { isAccessible = true }
        val earlier = accountContext.get(accounts)
        accountContext.set(accounts, ticketsContext())
        try {
            // Logging out (from the menu) takes away the alarms still to come.
            val header = main.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
            assertEquals(setOf("offline", laterPassAlarm), alarms().keys.intersect(setOf("offline", laterPassAlarm)))
            header.findViewById<TextView>(R.id.logout).performClick()
            latestDialog()!!.findViewById<Button>(android.R.id.button1).performClick()
            await { alarms().keys.none { it == "offline" || it == laterPassAlarm } }
        } finally {
            accountContext.set(accounts, earlier)
        }
    }
}
