package com.evvalio.tickets.tickets

import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AuthTokenStore
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowDialog

class ScratchTest : AppTest() {
    @Test
    fun scratch() {
        ShadowLog.stream = System.out
        timber.log.Timber.plant(timber.log.Timber.DebugTree())
        val tokens = servers.signIn.signIn("ann@example.com", "Ann Lee")
        AuthTokenStore.INSTANCE.accessToken.set(tokens.idToken())
        AuthTokenStore.INSTANCE.refreshToken.set(tokens.refreshToken())
        val uid = servers.backend.userIdFor("ann@example.com")
        servers.backend.addTicket(uid, 102)
        servers.backend.addTicket(uid, 102)
        val main = Robolectric.buildActivity(BottomBarNavigationActivity::class.java).setup().get()
        await { true }
        main.findViewById<TabLayout>(R.id.bottom_bar_tabs).getTabAt(1)!!.select()
        await { true }
        Thread.sleep(3000)
        await { true }
        println("TEXTS " + texts(main))
        println("DIALOG " + ShadowDialog.getLatestDialog()?.let { texts(it.window!!.decorView) })
    }
}
