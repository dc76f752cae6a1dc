package com.evvalio.tickets.utils

import android.app.Activity
import com.evvalio.tickets.analytics.EventTracker

/**
 * Screen-view analytics: reports which screen is shown, under the activity's class name, through
 * EventTracker's Mixpanel project.
 */
object AnalyticsUtils {
    fun reportActivity(activity: Activity) = EventTracker.INSTANCE.trackViewScreen(activity.javaClass.simpleName)
}
