package com.evvalio.tickets.account

import android.view.View
import android.webkit.WebView
import com.evvalio.tickets.R
import com.evvalio.tickets.support.AppTest
import com.evvalio.tickets.support.AppTest.Companion.await
import com.evvalio.tickets.ui.account.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The redirect the B2C page ends on, as LoginPresenter2 asks for it. */
const val REDIRECT = "https://login.microsoftonline.com/tfp/oauth2/nativeclient/"

/** The sign-in web view of a login screen, driven as the page's redirect would drive it. */
fun redirect(login: LoginActivity, query: String): Boolean {
    val web = login.findViewById<WebView>(R.id.login_webview)
    @Suppress("DEPRECATION")
    return shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, REDIRECT + query)
}

/** Signs in through the sign-in screen with a code the B2C stand-in issues for this account. */
fun signIn(email: String, name: String): LoginActivity {
    val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
    redirect(login, "?code=" + AppTest.servers.signIn.issueCode(email, name))
    await { login.findViewById<View>(R.id.login_success).visibility == View.VISIBLE }
    return login
}
