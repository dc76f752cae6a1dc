/*
 * Puts a subclass's layout inside a shared navigation-drawer layout and wires up the drawer. The
 * header shows the username and a logout action, and the login and account items switch with the
 * presenter's login state. Menu clicks open web pages, an email app, login or account screens.
 * setContentView has to run before onStart, because it sets the lateinit views that onStart uses.
 * Menu link URLs are loaded asynchronously into a map that the item listener reads; when a key is
 * missing it falls back to a string resource.
 */
package com.evvalio.tickets.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.EventTracker
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.ui.account.AccountActivity
import com.evvalio.tickets.ui.account.login.LoginActivity
import com.evvalio.tickets.ui.activation.LogoutConfirmDialog
import com.evvalio.tickets.ui.webview.WebViewActivity
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

abstract class NavigationDrawerActivity<T : ClaimPresenter> : BaseScreen<T>() {

    private lateinit var navigationView: NavigationView
    private lateinit var drawerLayout: DrawerLayout
    private lateinit var navigationHeader: View
    private lateinit var usernameView: TextView
    private lateinit var navigationMenu: Menu
    private lateinit var loginItem: MenuItem
    private lateinit var accountItem: MenuItem

    /**
     * These are matched against MenuLink titles, the map's keys, so a loaded link replaces a
     * fallback URL only when its title equals one of these strings exactly.
     */
    private val contactUrlKey = "contactUrl"
    private val reportUrlKey = "reportUrl"
    private val serviceChangesUrlKey = "serviceChangesUrl"
    private val temporaryDiversionsUrlKey = "temporaryDiversionsUrl"
    private val offersUrlKey = "offersUrl"

    /**
     * Holds only the login-state subscription, which is cleared just in onDestroy, so header and
     * menu updates go on across stop and start.
     */
    private val loginStateDisposables = CompositeDisposable()

    /**
     * This id is marked checked on start and makes reselecting it a no-op. When it is nav_sign_in,
     * the toolbar icon finishes the activity instead of opening the drawer.
     */
    protected abstract fun getCheckedItemId(): Int

    /**
     * When this returns null, no toolbar gets the menu icon or its click handling.
     */
    protected abstract fun getToolbar(): Toolbar?

    protected abstract fun getUserName(): String?

    protected abstract fun onLogout()

    /**
     * Showing the header binds the logout click again on each call. Hiding it uses INVISIBLE, so
     * the header keeps its space.
     */
    private fun setHeaderVisible(visible: Boolean) {
        if (visible) {
            val logoutView = navigationHeader.findViewById<TextView>(R.id.logout)
            navigationHeader.visibility = View.VISIBLE
            logoutView.setOnClickListener {
                // The dialog's callback both logs out and hides the username label, which
                // otherwise stays visible until the next drawer state change sets it.
                LogoutConfirmDialog(this, {
                    onLogout()
                    usernameView.visibility = View.GONE
                }).show()
            }
        } else {
            navigationHeader.visibility = View.INVISIBLE
        }
    }

    /**
     * The argument means logged in: exactly one of the login and account items is shown.
     */
    private fun setLoginMenuVisible(visible: Boolean) {
        loginItem.isVisible = !visible
        accountItem.isVisible = visible
    }

    private fun createDrawerListener(): DrawerLayout.DrawerListener {
        return object : DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
            }

            override fun onDrawerOpened(drawerView: View) {
                EventTracker.INSTANCE.trackOpenMenu()
            }

            override fun onDrawerClosed(drawerView: View) {
            }

            /**
             * Runs on each drawer state change, including drag, settle and idle, and refreshes the
             * username label. A null or empty name leaves the label as it is.
             */
            override fun onDrawerStateChanged(newState: Int) {
                if (!getUserName().isNullOrEmpty()) {
                    usernameView.visibility = View.VISIBLE
                    usernameView.text = String.format(getString(R.string.menu_username), getUserName())
                }
                // Hides the keyboard of whatever view has focus, so it doesn't stay over the
                // opening drawer.
                val currentFocus = currentFocus
                if (currentFocus != null) {
                    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(currentFocus.windowToken, 0)
                }
            }
        }
    }

    override fun onDestroy() {
        loginStateDisposables.clear()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Set on every start, so the highlight comes back to this screen after returning from one
        // opened through the drawer.
        navigationView.setCheckedItem(getCheckedItemId())
    }

    override fun setContentView(layoutId: Int) {
        // The subclass layout is inflated against the base view for correct layout params without
        // attaching it, then added at index 0 so it comes before the base layout's own children.
        val baseLayoutView = layoutInflater.inflate(R.layout.activity_navigation_base, null) as ViewGroup
        baseLayoutView.addView(layoutInflater.inflate(layoutId, baseLayoutView, false), 0)
        super.setContentView(baseLayoutView)

        // These lookups must follow super.setContentView, because findViewById only searches the
        // installed view tree.
        drawerLayout = findViewById(R.id.drawer_layout)
        navigationView = findViewById(R.id.nav_view)
        navigationHeader = navigationView.getHeaderView(0)
        usernameView = navigationHeader.findViewById(R.id.username)
        navigationMenu = navigationView.menu
        loginItem = navigationMenu.findItem(R.id.nav_sign_in)
        accountItem = navigationMenu.findItem(R.id.nav_account)

        val appVersion = findViewById<TextView>(R.id.nav_version)
        // The version text is a literal passed as the format argument, not read from the build.
        appVersion.text = getString(R.string.nav_app_version, "1.13")

        // setSupportActionBar installs its own navigation click handling, so the listener set
        // below must come after it to take effect.
        setSupportActionBar(getToolbar())

        val toolbar: Toolbar? = getToolbar()
        if (toolbar != null) {
            toolbar.setNavigationIcon(R.drawable.ic_ham_menu_white)
            toolbar.setNavigationOnClickListener { onNavigationIconClick() }
        }

        drawerLayout.addDrawerListener(createDrawerListener())

        // The listener below gets this same map instance, so links that arrive later are seen by
        // later clicks. Clicks before they arrive use the fallback URLs.
        val cachedLinks = mutableMapOf<String, String>()
        applySchedulers(ManagerServices.INSTANCE.ticketsManager.getMenuLinks())
                .subscribe(MenuLinksConsumer(cachedLinks), ErrorLogConsumer())
                .addTo(disposables)

        // A null tint list shows menu icons in their own colours instead of a uniform tint.
        navigationView.itemIconTintList = null

        // set list item click listener
        navigationView.setNavigationItemSelectedListener(NavigationItemSelectedListener(this, cachedLinks))

        // Login state is observed on the io scheduler and delivered on the main thread, because
        // every emission changes views.
        presenter.observeLoginState()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { isLoggedIn ->
                    setHeaderVisible(isLoggedIn)
                    setLoginMenuVisible(isLoggedIn)
                }
                .addTo(loginStateDisposables)
    }

    /**
     * On the sign-in screen the toolbar icon acts as back.
     */
    fun onNavigationIconClick() {
        if (getCheckedItemId() == R.id.nav_sign_in) {
            finish()
        } else {
            drawerLayout.openDrawer(GravityCompat.START)
        }
    }

    /**
     * Nested but not inner, so it holds the activity explicitly. Being inside the class lets it
     * reach the private drawerLayout and URL keys.
     */
    class NavigationItemSelectedListener(val activity: NavigationDrawerActivity<*>, val map: Map<String, String>): NavigationView.OnNavigationItemSelectedListener {

        override fun onNavigationItemSelected(item: MenuItem): Boolean {
            activity.drawerLayout.closeDrawers()
            // Picking the current screen only closes the drawer.
            if (item.itemId == activity.getCheckedItemId()) {
                return true
            }
            // run the navigation after the drawer has started closing
            activity.drawerLayout.postDelayed(NavigationItemRunnable(this, item), 300)
            // Returning true also for deferred items lets the NavigationView treat the selection
            // as handled.
            return true
        }
    }

    class NavigationItemRunnable(val listener: NavigationItemSelectedListener, val item: MenuItem) : Runnable {
        override fun run() {
            val activity = listener.activity
            // Each web item looks up its key in the map and falls back to a string resource; an id
            // with no branch here does nothing.
            when (item.itemId) {
                R.id.nav_say_something -> WebViewActivity.start(
                        activity,
                        listener.map.getOrElse(activity.reportUrlKey, { activity.getString(R.string.url_say_something) }))
                R.id.nav_service_changes -> WebViewActivity.start(
                        activity,
                        listener.map.getOrElse(activity.serviceChangesUrlKey, { activity.getString(R.string.url_service_changes) }))
                R.id.nav_temp_diversions -> WebViewActivity.start(
                        activity,
                        listener.map.getOrElse(activity.temporaryDiversionsUrlKey, { activity.getString(R.string.url_temp_diversion) }))
                R.id.nav_offers -> WebViewActivity.start(
                        activity,
                        listener.map.getOrElse(activity.offersUrlKey, { activity.getString(R.string.url_offers) }))
                R.id.nav_contact_us -> WebViewActivity.start(
                        activity,
                        listener.map.getOrElse(activity.contactUrlKey, { activity.getString(R.string.url_contact_us) }))
                R.id.nav_rate -> {
                    // ACTION_SENDTO with a mailto URI matches only apps that handle that scheme.
                    val emailIntent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:feedback@company.example"))
                    try {
                        activity.startActivity(emailIntent)
                    } catch (e: ActivityNotFoundException) {
                        // No email app is installed, so the item does nothing.
                    }
                }
                R.id.nav_sign_in -> {
                    LoginActivity.start(activity)
                }
                R.id.nav_account -> AccountActivity.launcher.start(activity)
            }
        }
    }
}
