package com.evvalio.tickets.account

import android.app.ActivityThread
import android.app.Dialog
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ApiModule
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.api.LogoutInterceptor
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.support.AppTest.Companion.await
import com.evvalio.tickets.support.AppTest.Companion.open
import com.evvalio.tickets.support.AppTest.Companion.texts
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.splash.SplashActivity
import com.google.gson.JsonObject
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** The redirect the B2C page ends on, as LoginPresenterImpl asks for it. */
const val REDIRECT = "https://login.microsoftonline.com/tfp/oauth2/nativeclient/"

/** Drives the sign-in web view as the B2C page's redirect to [REDIRECT] + query would. */
fun redirect(login: LoginActivity, query: String): Boolean {
    val web = login.findViewById<WebView>(R.id.login_webview)
    @Suppress("DEPRECATION")
    return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, REDIRECT + query)
}

fun loadedUrl(login: LoginActivity): String = shadowOf(login.findViewById<WebView>(R.id.login_webview)).lastLoadedUrl

/** Signs in on the sign-in screen with a code the B2C stand-in issues for this account. */
fun signIn(email: String, name: String): LoginActivity {
    val login = open(LoginActivity::class.java).get()
    redirect(login, "?code=" + AppTest.servers.signIn.issueCode(email, name))
    await { login.findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
    return login
}

/** Whoever a previous test left signed in is signed out through the app's own logout. */
fun signedOut() {
    ManagerServices.INSTANCE.accountManager.logout().blockingGet()
}

/** The device id the splash screen stores on first use (the backend binds accounts to it). */
fun deviceId(): String {
    val id = PreferencesProvider.instance.deviceId
    if (id.get().isEmpty()) {
        open(SplashActivity::class.java)
        await { id.get().isNotEmpty() }
    }
    return id.get()
}

/** A call to the backend made from another phone with this id token. */
fun fromOtherPhone(idToken: String, phone: String, method: String, path: String) {
    val body = if (method == "GET") null else RequestBody.create(MediaType.parse("application/json"), "{}")
    OkHttpClient().newCall(Request.Builder().url(AppTest.servers.backend.baseUrl() + path).method(method, body)
            .header("Authorization", "Bearer $idToken").header("X-Device-Id", phone).build()).execute().close()
}

/** A voucher in the backend's wire shape, valid now. */
fun voucher(code: String, type: String, amount: Double, assignedEmail: String = ""): JsonObject {
    val value = JsonObject().apply { addProperty("valueType", "amount"); addProperty("amount", amount) }
    return JsonObject().apply {
        addProperty("id", code); addProperty("code", code); addProperty("voucherType", type)
        addProperty("description", code); addProperty("startDate", "2020-01-01T00:00:00+0000")
        addProperty("endDate", "2099-12-31T23:59:59+0000"); addProperty("multiUse", false)
        addProperty("redemptionLimit", 1); add("productRefs", com.google.gson.JsonArray())
        add("value", value); addProperty("assignedEmail", assignedEmail); addProperty("status", "active")
    }
}

/** Runs [action] and returns the dialog (of [kind]) it shows. */
fun dialogAfter(kind: Class<out Dialog> = Dialog::class.java, action: () -> Unit): Dialog {
    val previous = ShadowDialog.getLatestDialog()
    action()
    await { ShadowDialog.getLatestDialog().let { it != null && it !== previous && it.isShowing && kind.isInstance(it) } }
    return ShadowDialog.getLatestDialog()
}

fun texts(dialog: Dialog) = texts(dialog.window!!.decorView)

/**
 * The applications the app starts screens from. Robolectric makes a new application (and activity
 * thread) for each test, while the app's singletons keep the one they were built with: the
 * account repository (transfer screen) and the logout interceptor's Refreshable (logout warning).
 */
private fun applications(): Set<Context> {
    val apps = mutableSetOf<Context>(RuntimeEnvironment.getApplication())
    apps += ReflectionHelpers.getField<Context>(ManagerServices.INSTANCE.accountManager, "applicationContext")
    ApiModule.`access$getAuthOkHttpClient`(ApiModule.instance).interceptors().filterIsInstance<LogoutInterceptor>()
            .forEach { apps += ReflectionHelpers.getField<Context>(it, "refreshable") }
    return apps
}

/** The next activity of [type] started from the app's application (others are passed over). */
fun started(type: Class<*>, where: (Intent) -> Boolean = { true }): Intent {
    var intent: Intent? = null
    await {
        for (app in applications()) {
            val thread = ReflectionHelpers.getField<ActivityThread>((app as ContextWrapper).baseContext, "mMainThread")
            intent = ReflectionHelpers.callInstanceMethod<Intent>(shadowOf(thread.instrumentation), "getNextStartedActivity") ?: intent
            if (intent?.component?.className == type.name && where(intent!!)) return@await true
        }
        false
    }
    return intent!!
}

/** Lets time pass on the main looper (the drawer runs its item after 300 ms). */
fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
