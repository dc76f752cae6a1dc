/*
 * Supplies one inflated page per OnboardingPage value to the ViewPager, filling the background,
 * title, illustration and icon from that value's resources. The page view is itself the key
 * object: instantiateItem adds and returns it, isViewFromObject compares by identity, and
 * destroyItem removes it.
 */
package com.evvalio.tickets.ui.onboarding

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.viewpager.widget.PagerAdapter
import com.evvalio.tickets.R

class OnboardingPagerAdapter(private val context: Context) : PagerAdapter() {

    /**
     * Read once at construction; the number and order of pages follow the enum's declaration
     * order.
     */
    private val count = OnboardingPage.values().size

    override fun isViewFromObject(view: View, obj: Any): Boolean = (view === obj)

    override fun getCount(): Int = count

    override fun getPageTitle(position: Int): CharSequence =
        context.getString(OnboardingPage.values()[position].titleRes)

    override fun instantiateItem(collection: ViewGroup, position: Int): Any {
        val onboardingPage = OnboardingPage.values()[position]

        // Not attached during inflation, because it is added to the collection explicitly below.
        val layout = LayoutInflater.from(context).inflate(R.layout.item_onboarding, collection, false) as ConstraintLayout
        val title = layout.findViewById<TextView>(R.id.title)
        val illustration = layout.findViewById<ImageView>(R.id.img)
        val icon = layout.findViewById<ImageView>(R.id.icon)
        // Loaded again for every page; the result is nullable and is passed to the title as it is.
        val typeface: Typeface? = ResourcesCompat.getFont(context, R.font.titillium_web_semibold)

        layout.background = ContextCompat.getDrawable(
            context,
            onboardingPage.backgroundRes
        )
        title.text = context.getString(onboardingPage.titleRes)
        title.typeface = typeface
        illustration.setImageDrawable(ContextCompat.getDrawable(context, onboardingPage.imageRes))
        icon.setImageDrawable(ContextCompat.getDrawable(context, onboardingPage.iconRes))

        /**
         * Add onboarding layout to the ui's architecture
         */
        collection.addView(layout)
        return layout
    }

    override fun destroyItem(collection: ViewGroup, position: Int, view: Any) {
        // Works because instantiateItem returned the view itself as the page's key.
        collection.removeView(view as View)
    }


}
