/*
 * Shows the disruptions of the route number passed in the intent, fetched once in onCreate from
 * the shared route manager and shown one DisruptionView page each. The same route number is both
 * the title argument and the query, and a missing extra becomes an empty string. The one
 * subscription is held in disposables and cleared in onDestroy, so a late result no longer touches
 * the views. start writes the extra key that onCreate reads.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.routedetail.disruptions

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.data.model.Disruption
import com.evvalio.tickets.ui.views.DisruptionView
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import timber.log.Timber

/**
 * The current disruptions of one bus route, one swipeable DisruptionView page each.
 */
class DisruptionsActivity : AppCompatActivity() {

    private val disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_disruptions)
        val routeNumber = intent.getStringExtra(EXTRA_ROUTE_NUMBER).orEmpty()
        title = getString(R.string.disruptions_title, routeNumber)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val pager = findViewById<ViewPager>(R.id.disruptions_pager)
        val empty = findViewById<TextView>(R.id.disruptions_empty)
        val progress = findViewById<ProgressBar>(R.id.disruptions_progress)
        ManagerServices.INSTANCE.routeManager.getDisruptions(routeNumber)
                .applySchedulers()
                .subscribe({ disruptions ->
                    progress.visibility = View.GONE
                    // The adapter is set even for an empty list; with zero disruptions the pager
                    // has no pages and the empty text shows instead.
                    pager.adapter = DisruptionPagerAdapter(disruptions)
                    // Both callbacks set the text, because one TextView shows either the empty
                    // message or the error message.
                    empty.setText(R.string.disruptions_empty)
                    empty.visibility = if (disruptions.isEmpty()) View.VISIBLE else View.GONE
                }, { error ->
                    Timber.e(error, "error getting disruptions")
                    // On error the pager keeps no adapter, so only the error text is visible.
                    progress.visibility = View.GONE
                    empty.setText(R.string.generic_error_message)
                    empty.visibility = View.VISIBLE
                })
                .addTo(disposables)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    private class DisruptionPagerAdapter(private val disruptions: List<Disruption>) : PagerAdapter() {
        override fun getCount(): Int = disruptions.size

        /**
         * Each page is its own key, since instantiateItem returns the view itself.
         */
        override fun isViewFromObject(view: View, item: Any): Boolean = view === item

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = DisruptionView(container.context)
            page.setDisruption(disruptions[position])
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
            container.removeView(item as View)
        }
    }

    companion object {
        private const val EXTRA_ROUTE_NUMBER = "route_number"

        @JvmStatic
        fun start(activity: Activity, routeNumber: String) {
            activity.startActivity(Intent(activity, DisruptionsActivity::class.java).putExtra(EXTRA_ROUTE_NUMBER, routeNumber))
        }
    }
}
