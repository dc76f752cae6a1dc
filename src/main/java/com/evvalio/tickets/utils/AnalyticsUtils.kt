package com.evvalio.tickets.utils

import android.app.Activity
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject

/**
 * Screen-view analytics: reports which screen is shown, under the activity's class name, to the
 * same Mixpanel project as EventTracker's events.
 */
object AnalyticsUtils {
    private const val MIXPANEL_TOKEN = "YOUR_MIXPANEL_TOKEN"

    fun reportActivity(activity: Activity) {
        MixpanelAPI.getInstance(activity.applicationContext, MIXPANEL_TOKEN)
                .track("View Screen", JSONObject().put("Screen", activity.javaClass.simpleName))
    }
}
