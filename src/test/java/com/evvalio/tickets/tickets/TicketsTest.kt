package com.evvalio.tickets.tickets

import android.app.Activity
import android.app.Dialog
import android.content.ContextWrapper
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.analytics.ConnectivityServices
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.util.ConnectivityMonitor
import com.google.android.material.tabs.TabLayout
import io.reactivex.subjects.ReplaySubject
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkInfo

/** What the ticket tests share: an account signed in on this device, and the Tickets tab. */
abstract class TicketsTest : AppTest() {
    companion object {
        const val REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS"
    }

    /** Signs in as this account (tokens and user id stored as the sign-in screen stores them). */
    fun signIn(email: String): String {
        val tokens = servers.signIn.signIn(email, "Ann Lee")
        AuthTokenStore.INSTANCE.accessToken.set(tokens.idToken())
        AuthTokenStore.INSTANCE.refreshToken.set(tokens.refreshToken())
        val userId = servers.backend.userIdFor(email)
        PreferencesProvider.instance.userId.set(userId)
        return userId
    }

    /** Waits out the configuration sync that each app start runs (it empties and refills the tables). */
    fun awaitConfiguration() {
        val config = ManagerServices.INSTANCE.ticketsManager
        repeat(2) {
            Thread.sleep(300)
            await { config.getZoneTypeConfigs().blockingFirst().isNotEmpty() && config.getValidityTypeConfigs().blockingFirst().isNotEmpty() }
        }
    }

    /** A ticket of this type started on the server at this time (as the app starts one). */
    fun startedTicket(userId: String, typeId: Int, at: DateTime) = servers.backend.addTicket(userId, typeId).also { start(userId, it, at) }

    /** Starts the ticket on the server from this time, as the app asks it to. */
    fun start(userId: String, ticketId: String, at: DateTime) {
        ManagerServices.INSTANCE.accountManager
            .activateTicket(userId, ticketId, at.withZone(DateTimeZone.UTC).toString("yyyy-MM-dd'T'HH:mm:ss"))
            .blockingGet()
    }

    /**
     * Takes the network away (or gives it back) as the system does: the connectivity manager
     * answers so and the app's monitor hears the change (its broadcast receiver's step).
     */
    fun setOnline(online: Boolean) {
        val monitor = ConnectivityServices.INSTANCE.rxConnectivity
        fun field(name: String) = ConnectivityMonitor::class.java.getDeclaredField(name).also { it.isAccessible = true }.get(monitor)
        shadowOf(field("connectivityManager") as ConnectivityManager).setActiveNetworkInfo(
            if (online) ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) else null)
        @Suppress("UNCHECKED_CAST")
        (field("connectivitySubject") as ReplaySubject<Boolean>).onNext(online)
    }

    /** The main screen on the Tickets tab. */
    fun ticketsTab(): BottomBarNavigationActivity {
        val main = open(BottomBarNavigationActivity::class.java).get()
        main.findViewById<TabLayout>(R.id.bottom_bar_tabs).getTabAt(1)!!.select()
        await { main.findViewById<View>(R.id.tickets_pager) != null }
        return main
    }

    /**
     * The next screen started from here, if any; the system's permission prompts are passed over
     * (screens still open may ask for them at any time).
     */
    fun startedOrNull(from: Activity): Intent? =
        generateSequence { shadowOf(from).nextStartedActivity }.firstOrNull { it.action != REQUEST_PERMISSIONS }

    fun started(from: Activity): Intent {
        var next: Intent? = null
        await { next = startedOrNull(from); next != null }
        return next!!
    }

    fun startedForResult(from: Activity): ShadowActivity.IntentForResult {
        var next: ShadowActivity.IntentForResult? = null
        await { next = generateSequence { shadowOf(from).nextStartedActivityForResult }.firstOrNull { it.intent.action != REQUEST_PERMISSIONS }; next != null }
        return next!!
    }

    fun rows(list: RecyclerView): List<View> =
        (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }

    private fun shows(activity: Activity, dialog: Dialog) =
        dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }

    /** The dialogs this screen shows. */
    fun dialogsOf(activity: Activity): List<Dialog> = ShadowDialog.getShownDialogs().filter { shows(activity, it) }

    /** The last dialog shown by a screen of this test and still up. */
    fun latestDialog(): Dialog? = ShadowDialog.getShownDialogs().lastOrNull { d -> screens.any { shows(it.get(), d) } }

    fun dialogTexts(dialog: Dialog? = latestDialog()): List<String> =
        if (dialog == null || !dialog.isShowing) emptyList() else texts(dialog.window!!.decorView)
}
