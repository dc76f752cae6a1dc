package com.evvalio.tickets.tickets

import android.app.AlarmManager
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.data.services.NotificationService
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class TicketNotificationsTest : TicketsTest() {

    /** The alarms the app has set (on the alarm service of the context its repositories hold). */
    private fun alarms(): List<Pair<String, Long>> {
        val field = ManagerServices.INSTANCE.ticketsManager.javaClass.getDeclaredField("context").apply { isAccessible = true }
        val alarmManager = (field.get(ManagerServices.INSTANCE.ticketsManager) as Context).getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return shadowOf(alarmManager).scheduledAlarms.map { shadowOf(it.operation).savedIntent.let { i -> (i.action + " " + (i.dataString ?: "")).trim() } to it.triggerAtTime }
    }

    private fun alarmIntent(action: String): Intent {
        val field = ManagerServices.INSTANCE.ticketsManager.javaClass.getDeclaredField("context").apply { isAccessible = true }
        val alarmManager = (field.get(ManagerServices.INSTANCE.ticketsManager) as Context).getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return shadowOf(alarmManager).scheduledAlarms.map { shadowOf(it.operation as PendingIntent).savedIntent }.last { it.action == action }
    }

    @Test
    fun savedTicketsSetTheOfflineAndExpiryAlarmsWhichPostNotificationsUntilLogout() {
        PreferencesProvider.instance.isFirstUseTickets().set(false)
        val userId = signIn("alarms@example.com")
        startedTicket(userId, 105, DateTime.now()) // a week's pass
        val before = System.currentTimeMillis()
        val main = ticketsTab()
        await { (main.findViewById<RecyclerView>(R.id.wallet_active_list).adapter?.itemCount ?: 0) == 1 }
        println("ALARMS " + alarms())
    }
}
