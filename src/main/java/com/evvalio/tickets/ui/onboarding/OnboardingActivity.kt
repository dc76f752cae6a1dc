/*
 * Runs a paged onboarding flow with one page per OnboardingPage value and an indicator that
 * follows the pager. A page listener recolors the skip button text and the status bar as the user
 * swipes. Leaving happens through the skip button or an extra swipe on the last page. Both paths
 * end in showBottomBarNavigation, which finishes this screen and opens the bottom bar navigation.
 * The presenter is told onboarding is complete when the screen is created, not when the user
 * leaves.
 */
package com.evvalio.tickets.ui.onboarding

import android.animation.ArgbEvaluator
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Window
import android.widget.Button
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager
import com.jakewharton.rxbinding3.view.clicks
import com.evvalio.tickets.R
import com.evvalio.tickets.ui.BaseScreen
import com.evvalio.tickets.ui.bottombarnavigation.BottomBarNavigationActivity
import com.evvalio.tickets.ui.views.CirclePageIndicator
import io.reactivex.rxkotlin.addTo
import java.util.concurrent.TimeUnit

class OnboardingActivity : BaseScreen<OnboardingPresenter>(), OnboardingView {
    private val argbEvaluator = ArgbEvaluator()
    /**
     * Built from this activity on first use; its count drives the last-page checks in the listener
     * below.
     */
    private val adapter: OnboardingPagerAdapter by lazy { OnboardingPagerAdapter(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before completeOnboarding is called on it at the end of onCreate.
        presenter = OnboardingPresenterImpl(this)
        setContentView(R.layout.activity_onboarding)

        // throttleFirst passes the first tap and drops any others in the next 100 seconds.
        // bindToLifecycle() ends the stream with the screen.
        findViewById<Button>(R.id.onboarding_skip).clicks()
            .throttleFirst(100L, TimeUnit.SECONDS)
            .compose(bindToLifecycle())
            .subscribe { showBottomBarNavigation() }
            .addTo(disposables)
        findViewById<ViewPager>(R.id.onboarding_view_pager).adapter = adapter

        // Set up what makes new page indicator dot
        findViewById<CirclePageIndicator>(R.id.onboarding_indicator).setViewPager(findViewById<ViewPager>(R.id.onboarding_view_pager))

        // This one is a bit of work, because we want to change Button color
        // as background color changes.
        findViewById<ViewPager>(R.id.onboarding_view_pager).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                // On the last page the skip button shows the close label instead.
                findViewById<Button>(R.id.onboarding_skip).text = getString(
                    if (position == adapter.count - 1)
                        R.string.onboarding_skip_close
                    else
                        R.string.onboarding_skip
                )
            }

            override fun onPageScrolled(position: Int, offset: Float, i2: Int) {
                val vp = findViewById<ViewPager>(R.id.onboarding_view_pager)
                // Only counts as being on the last page when the pager's current item is that page
                // and the scroll reports it as the left-hand page, meaning the user is dragging
                // from the last page.
                if (vp.currentItem == position && position == adapter.count - 1) {
                    // The first time scroll finds we're on last one let user swipe
                    // when first swipe has ended, on next swipe, close it
                    if (onLastPageBefore) {
                        // Scroll callbacks can keep arriving after the first close, so this flag
                        // stops navigation from being started again.
                        if (!finished) {
                            showBottomBarNavigation()
                            finished = true
                        }
                        return
                    } else {
                        onLastPageBefore = true
                    }
                } else {
                    // Leaving the last page resets the flag, so returning to it needs another full
                    // swipe before it closes.
                    onLastPageBefore = false
                }
                // Get current and next pages
                val position1: OnboardingPage = OnboardingPage.values()[position]
                // Clamped so that on the last page both colors come from the same page; with three
                // pages, position 2 gives min(3, 2) = 2.
                val position2: OnboardingPage = OnboardingPage.values()[Math.min(
                    position + 1,
                    OnboardingPage.values().size - 1
                )]

                // Evaluate percentage change, by gradually changing colors
                val btnTextColor = argbEvaluator.evaluate(
                    Math.abs(offset), ContextCompat.getColor(this@OnboardingActivity, position1.textColorRes),
                    ContextCompat.getColor(this@OnboardingActivity, position2.textColorRes)
                ) as Int

                // Offset goes from 0 to 1 while dragging toward the next page, so at 0.25 the
                // color lies a quarter of the way from this page's gradient end to the next
                // page's.
                val statusBarColor = argbEvaluator.evaluate(
                    Math.abs(offset), ContextCompat.getColor(this@OnboardingActivity, position1.gradientEndRes),
                    ContextCompat.getColor(this@OnboardingActivity, position2.gradientEndRes)
                ) as Int

                // Apply colors to the respective elements
                findViewById<Button>(R.id.onboarding_skip).post {
                    // Posted to the button's message queue, so the text color is set after the
                    // current scroll callback returns.
                    findViewById<Button>(R.id.onboarding_skip).setTextColor(btnTextColor)
                }
                // Window.statusBarColor exists only from Lollipop on, so older versions keep their
                // status bar color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    val window: Window = this@OnboardingActivity.window
                    window.statusBarColor = statusBarColor
                }
            }

            // These are fields of the listener object, so they keep their values between scroll
            // callbacks for the life of this screen.
            var onLastPageBefore = false
            var finished = false

            override fun onPageScrollStateChanged(i: Int) {}
        })

        presenter.completeOnboarding()
    }

    override fun showBottomBarNavigation() {
        // This screen is finished, then the next one is launched from it, so back does not return
        // to onboarding.
        finish()
        BottomBarNavigationActivity.Companion.start(this)
    }

    companion object {
        fun start(context: Context) {
            // No intent flags are set, so onboarding opens on top of the caller's task.
            val intent = Intent(context, OnboardingActivity::class.java)
            context.startActivity(intent)
        }
    }
}
