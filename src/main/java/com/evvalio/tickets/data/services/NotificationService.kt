/*
 * Posts local notifications warning that offline ticket data is ageing or that a pass is about to
 * expire, and schedules the alarms that trigger them. The companion functions set exact wake-up
 * alarms whose PendingIntents start this service with one of three actions. onStartCommand reads
 * the action, makes sure the notification channel exists and posts the matching notification.
 * Expiry alarms are keyed by an id kept in an in-memory set that is mirrored to shared
 * preferences, so cancelAllNotifications can find and cancel them even in a new process.
 */
package com.evvalio.tickets.data.services

import android.app.AlarmManager
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.ui.splash.SplashActivity
import com.evvalio.tickets.util.DateUtils

import java.util.TreeSet

import org.joda.time.DateTime

class NotificationService : Service() {

    private var offlineNotificationManager: NotificationManager? = null
    private var expiryNotificationManager: NotificationManager? = null

    private var offlineBuilder: NotificationCompat.Builder? = null
    private var expiryBuilder: NotificationCompat.Builder? = null

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        val action = intent.action
        // Tapping any of these notifications opens the splash screen; with request code 0 and
        // FLAG_UPDATE_CURRENT, every call reuses one PendingIntent for that activity.
        val pendingIntent = PendingIntent.getActivity(this, 0, Intent(this, SplashActivity::class.java), PendingIntent.FLAG_UPDATE_CURRENT)

        // An action other than the three handled here posts nothing but still returns the
        // redeliver flag.
        when (action) {
            "offline", "soon-offline" -> {
                offlineNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                // Channels exist only from API 26 on; creating a channel again with the same id
                // does not add a second one, so this can run on every alarm.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val offlineChannel = NotificationChannel("nx_offline_ticket_channel", getString(R.string.notification_offline_channel_title), NotificationManager.IMPORTANCE_LOW)
                    offlineChannel.description = getString(R.string.notification_offline_channel_desc)
                    offlineChannel.enableLights(true)
                    offlineChannel.lightColor = Color.RED
                    offlineChannel.enableVibration(true)
                    offlineNotificationManager?.createNotificationChannel(offlineChannel)
                }

                // Both offline actions share one builder path and differ only in title and text:
                // "offline" is the 24-hour alarm, and anything else reaching this branch is
                // "soon-offline", the 22-hour one.
                val title = when (action) {
                    "offline" -> {
                        getString(R.string.notifications_offline_title)
                    }
                    else -> {
                        getString(R.string.notifications_soon_offline_title)
                    }
                }
                val message = when (action) {
                    "offline" -> {
                        getString(R.string.notifications_offline_text)
                    }
                    else -> {
                        getString(R.string.notifications_soon_offline_text)
                    }
                }

                offlineBuilder = NotificationCompat.Builder(this, "nx_offline_ticket_channel")
                offlineBuilder?.apply {
                    setSmallIcon(R.drawable.ic_tickets_selected)
                    color = ContextCompat.getColor(applicationContext, R.color.text_red)
                    setContentTitle(title)
                    setContentText(message)
                    val s = NotificationCompat.BigTextStyle()
                    s.bigText(message)
                    setStyle(s)

                    setContentIntent(pendingIntent)
                }
                // Both offline actions post with id 100, so the 24-hour notice replaces the
                // 22-hour one in the shade instead of stacking beside it.
                offlineNotificationManager?.notify(100, offlineBuilder?.build())
            }
            "expiry-pass" -> {
                expiryNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val expiryChannel = NotificationChannel("nx_expiry_pass_channel", getString(R.string.notification_expiry_channel_title), NotificationManager.IMPORTANCE_LOW)
                    expiryChannel.description = getString(R.string.notification_expiry_channel_desc)
                    expiryChannel.enableLights(true)
                    expiryChannel.lightColor = Color.RED
                    expiryChannel.enableVibration(true)

                    expiryNotificationManager?.createNotificationChannel(expiryChannel)
                }

                // The alarm carries the pass id as the intent's data, set in createExpiryIntent,
                // and it fills the placeholder of the expiry text.
                val passId = intent.dataString
                val message = String.format(getString(R.string.notifications_expiry_pass_text), passId)

                expiryBuilder = NotificationCompat.Builder(this, "nx_expiry_pass_channel")
                expiryBuilder?.apply {
                    setSmallIcon(R.drawable.ic_tickets_selected)
                    color = ContextCompat.getColor(applicationContext, R.color.text_red)
                    setContentTitle(getString(R.string.notifications_expiry_pass_title))
                    val s = NotificationCompat.BigTextStyle()
                    s.bigText(message)
                    setStyle(s)
                    setContentText(message)

                    setContentIntent(pendingIntent)
                }
                // Id 200 is shared by every expiry notice, so a second pass expiring replaces the
                // first notice.
                expiryNotificationManager?.notify(200, expiryBuilder?.build())

                scheduledExpiries.remove(passId)
            }
        }

        // If the process dies while handling the start, the system restarts the service and
        // delivers this intent again, which keeps intent non-null in this method.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * Holds the scheduling state and functions; they need only a Context, so they run without an
     * instance of the service.
     */
    companion object scheduler {
        /**
         * Set by each schedule call, and filled by cancelAllNotifications when it is still null.
         */
        private var alarmManager: AlarmManager? = null
        /**
         * Ids with pending expiry alarms. As a set it stores a repeated id only once. It is also
         * saved, so a later process still knows them.
         */
        private val scheduledExpiries = TreeSet<String>()

        private fun savedExpiries(context: Context) = context.getSharedPreferences("scheduled_expiries", Context.MODE_PRIVATE)

        fun cancelAllNotifications(applicationContext: Context) {
            // Alarms outlive the process, so a new process reads the alarm manager and the saved ids
            // here.
            alarmManager = alarmManager ?: applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // getStringSet returns the default when the key is absent, so the !! never sees null;
            // merging the saved ids first lets alarms set by an earlier process be cancelled too.
            scheduledExpiries.addAll(savedExpiries(applicationContext).getStringSet("ids", emptySet())!!)
            alarmManager?.cancel(createOfflineIntent(applicationContext))
            alarmManager?.cancel(createSoonOfflineIntent(applicationContext))

            // Each expiry PendingIntent is rebuilt with the same action and data as the one given
            // to setExact, so cancel matches and removes that alarm.
            for (passId in scheduledExpiries) {
                alarmManager?.cancel(createExpiryIntent(applicationContext, passId))
            }
            scheduledExpiries.clear()
            // Memory and storage are emptied together, so the next schedule call starts from no
            // ids.
            savedExpiries(applicationContext).edit().remove("ids").apply()
        }

        /**
         * nowMs defaults to the current time and sets both alarm times. Example: nowMs at 08:00
         * gives the soon-offline alarm at 06:00 the next day and the offline alarm at 08:00 the
         * next day.
         */
        fun scheduleOfflineNotifications(applicationContext: Context, nowMs: Long = System.currentTimeMillis()) {
            timber.log.Timber.d("schedule OfflineNotifications @ ${DateTime(nowMs).plusHours(22)} & ${DateTime(nowMs).plusHours(24)}")

            val offlineIntent = createOfflineIntent(applicationContext)
            val soonOfflineIntent = createSoonOfflineIntent(applicationContext)

            alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            // Cancelling first means a repeated call moves both alarms forward instead of leaving
            // the old times to fire.
            alarmManager?.cancel(offlineIntent)
            alarmManager?.cancel(soonOfflineIntent)

            alarmManager?.setExact(AlarmManager.RTC_WAKEUP, DateTime(nowMs).plusHours(24).millis, offlineIntent)
            alarmManager?.setExact(AlarmManager.RTC_WAKEUP, DateTime(nowMs).plusHours(22).millis, soonOfflineIntent)
        }

        fun scheduleExpiryNotifications(applicationContext: Context, ticketPass: Ticket) {
            timber.log.Timber.d("schedule ExpiryTicketNotifications @ %s", ticketPass.getExpiresDatetime().minusHours(9))

            // Only active passes whose alarm time is not yet past get an alarm. Example: a pass
            // expiring at 18:00 gets its alarm at 09:00; scheduled at 10:00 that day, it gets
            // none.
            if (ticketPass.isActive && ticketPass.getExpiresDatetime().minusHours(9).isBeforeNow.not()) {
                // The id is the formatted expiry time, so two passes with the same expiry share
                // one id and one alarm.
                val passId = DateUtils.formatDate(ticketPass.getExpiresDatetime())
                scheduledExpiries.addAll(savedExpiries(applicationContext).getStringSet("ids", emptySet())!!)
                scheduledExpiries.add(passId)
                // toSet writes a fresh copy rather than the live TreeSet.
                savedExpiries(applicationContext).edit().putStringSet("ids", scheduledExpiries.toSet()).apply()
                val expiryIntent = createExpiryIntent(applicationContext, passId)

                alarmManager = applicationContext.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                alarmManager?.cancel(expiryIntent)
                alarmManager?.setExact(AlarmManager.RTC_WAKEUP, ticketPass.getExpiresDatetime().minusHours(9).millis, expiryIntent)
            }
        }

        private fun createOfflineIntent(context: Context): PendingIntent {
            val intent = Intent(context, NotificationService::class.java)
            intent.action = "offline"

            // Request code 1234 is shared by all three intents; they stay distinct PendingIntents
            // because their actions differ, and for expiries their data too. FLAG_CANCEL_CURRENT
            // drops any earlier matching PendingIntent before returning a new one.
            return PendingIntent.getService(context, 1234, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        private fun createSoonOfflineIntent(context: Context): PendingIntent {
            val intent = Intent(context, NotificationService::class.java)
            intent.action = "soon-offline"

            return PendingIntent.getService(context, 1234, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }

        private fun createExpiryIntent(context: Context, passId: String): PendingIntent {
            val intent = Intent(context, NotificationService::class.java)
            intent.action = "expiry-pass"
            // Uri.encode escapes characters reserved in URIs, so the id becomes one opaque data
            // string that tells one pass's alarm from another's.
            intent.data = Uri.parse(Uri.encode(passId))

            return PendingIntent.getService(context, 1234, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        }
    }
}
