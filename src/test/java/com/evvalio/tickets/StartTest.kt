/*
 * Walks a fresh install from the splash screen through onboarding to the main screen, then checks
 * that a second splash start goes straight to the main screen. Each hop waits with await for the
 * screen's next started activity, because the splash and onboarding start their successors
 * asynchronously. The recorded intent is then passed to open, so the next screen receives the same
 * extras as on a device. By the time onboarding is open, the first-use flag is already false; that
 * is the state the later splash start runs with.
 */
package com.evvalio.tickets

import android.content.Intent
import android.widget.Button
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.onboarding.OnboardingActivity
import com.evvalio.tickets.ui.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class StartTest : AppTest() {

    @Test
    fun firstUseGoesThroughOnboardingToTheMainScreen() {
        val splash = open(SplashActivity::class.java).get()
        var next: Intent? = null
        // Polls until the splash has started something. nextStartedActivity removes the intent it
        // returns, so the loop keeps the first non-null one in next.
        await { next = shadowOf(splash).nextStartedActivity; next != null }
        assertEquals(OnboardingActivity::class.java.name, next!!.component!!.className)
        assertTrue(PreferencesProvider.instance.deviceId.get().isNotEmpty())

        val onboarding = open(OnboardingActivity::class.java, next).get()
        // Opening onboarding alone clears the first-use flag, before any page is skipped.
        assertFalse(PreferencesProvider.instance.isFirstUse().get())
        assertEquals(4, onboarding.findViewById<ViewPager>(R.id.onboarding_view_pager).adapter!!.count)
        println(texts(onboarding))
        onboarding.findViewById<Button>(R.id.onboarding_skip).performClick()
        await { shadowOf(onboarding).nextStartedActivity?.component?.className == BottomBarNavigationActivity::class.java.name }

        // Later starts skip the onboarding.
        val again = open(SplashActivity::class.java).get()
        // There is no await here: once onboarding has been seen, the splash has already started
        // the main screen by the time open returns.
        assertEquals(BottomBarNavigationActivity::class.java.name, shadowOf(again).nextStartedActivity.component!!.className)
    }
}
