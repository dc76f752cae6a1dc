package com.evvalio.tickets

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.Button
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.ui.onboarding.OnboardingActivity
import com.evvalio.tickets.ui.splash.SplashActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import standin.PlayServices
import java.io.File

/**
 * The app's start, for a person to look at (README: the start command): the launcher activity
 * under Robolectric with the stand-in servers (and Play services' map stand-in) on loopback, first use through onboarding to the
 * main screen. Prints what each screen holds and saves a screenshot of each in target/start/.
 * Not part of the test suite.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {

    private val out = File(System.getProperty("start.dir", "target/start")).apply { mkdirs() }

    private fun show(step: String, activity: Activity) {
        await { true }
        println("== $step: ${activity.javaClass.simpleName}")
        texts(activity).filter { it.isNotBlank() }.forEach { println("   $it") }
        val root = activity.window.decorView
        if (root.width > 0 && root.height > 0) {
            val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            File(out, "$step.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    private fun next(from: Activity): Intent {
        var intent: Intent? = null
        await { intent = shadowOf(from).nextStartedActivity; intent != null }
        return intent!!
    }

    @Test
    fun start() {
        PlayServices.install()
        val splash = open(SplashActivity::class.java).get()
        show("1-splash", splash)
        val onboarding = open(OnboardingActivity::class.java, next(splash)).get()
        show("2-onboarding", onboarding)
        onboarding.findViewById<Button>(R.id.onboarding_skip).performClick()
        val main = open(Class.forName(next(onboarding).component!!.className) as Class<Activity>).get()
        show("3-main", main)
        PlayServices.maps.lastOrNull()?.let { println("   map at ${it.target}, ${it.markers.size} stop markers") }
        println("Screenshots: ${out.absolutePath}")
    }
}
