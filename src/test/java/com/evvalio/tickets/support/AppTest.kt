package com.evvalio.tickets.support

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.After
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.StandIns

/**
 * Base of the tests that run the app as its host starts it (EvvaLioApp from the manifest): the
 * stand-in servers start once, on loopback, before the first application is created.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    companion object {
        lateinit var servers: StandIns

        @BeforeClass @JvmStatic
        fun startServers() {
            if (!::servers.isInitialized) servers = StandIns.start().useForApp()
        }

        /** Runs the main looper until [done] holds, letting background work finish meanwhile. */
        fun await(timeoutMs: Long = 10_000, done: () -> Boolean) {
            val end = System.currentTimeMillis() + timeoutMs
            while (true) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return
                if (System.currentTimeMillis() > end) fail("condition not reached in $timeoutMs ms")
                Thread.sleep(20)
            }
        }

        /** Every text shown in the view tree, in order. */
        fun texts(root: View): List<String> = when {
            root.visibility != View.VISIBLE -> emptyList()
            root is TextView -> listOf(root.text.toString())
            root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
            else -> emptyList()
        }

        fun texts(activity: Activity) = texts(activity.window.decorView)

        /** The user's answer to the system prompt for the permissions that [screen] asked for, handed back as the system hands it. */
        fun answerPermissions(screen: Activity, grant: Boolean) {
            await { shadowOf(screen).lastRequestedPermission != null }
            val asked = shadowOf(screen).lastRequestedPermission
            if (grant) shadowOf(screen.application).grantPermissions(*asked.requestedPermissions)
            val answer = if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { answer })
            await { true }
        }

        /**
         * The screens the running test opened. The app's singletons outlive each Robolectric
         * application, so a screen left open would go on acting in later tests: they close when it ends.
         */
        val screens = mutableListOf<ActivityController<*>>()

        /** Opens a screen as the system starts it (created, started, resumed). */
        fun <T : Activity> open(type: Class<T>, intent: Intent? = null): ActivityController<T> =
            Robolectric.buildActivity(type, intent).setup().also { screens.add(it) }
    }

    @After
    fun closeScreens() {
        screens.reversed().forEach { runCatching { it.close() } }
        screens.clear()
    }
}
