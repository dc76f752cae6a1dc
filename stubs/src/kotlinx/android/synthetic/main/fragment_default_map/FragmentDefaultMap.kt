// Stands in for the view properties that the Kotlin Android Extensions plugin (kotlinx.android.synthetic) generated from layout fragment_default_map.xml; the plugin can't run with this Kotlin.
package kotlinx.android.synthetic.main.fragment_default_map

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.Fragment
import com.evvalio.tickets.R
import com.google.android.material.floatingactionbutton.FloatingActionButton

/**
 * Like the plugin's properties, each looks the view up in the fragment's view and is null (though
 * typed non-null, as the plugin's platform types allowed) while the fragment has no view.
 */
@Suppress("UNCHECKED_CAST")
private fun <T> Fragment.find(id: Int): T = view?.findViewById<View>(id) as T

val Fragment.default_map_layout: CoordinatorLayout get() = find(R.id.default_map_layout)
val Fragment.default_map_background_view: View get() = find(R.id.default_map_background_view)
val Fragment.default_map_toolbar: Toolbar get() = find(R.id.default_map_toolbar)
val Fragment.default_map_search_bar: LinearLayout get() = find(R.id.default_map_search_bar)
val Fragment.default_map_hamburger_menu: ImageView get() = find(R.id.default_map_hamburger_menu)
val Fragment.default_map_search: TextView get() = find(R.id.default_map_search)
val Fragment.default_map_clear: ImageView get() = find(R.id.default_map_clear)
val Fragment.default_map_locate_btn: FloatingActionButton get() = find(R.id.default_map_locate_btn)
val Fragment.default_map_radar_btn: FloatingActionButton get() = find(R.id.default_map_radar_btn)
val Fragment.default_map_design_bottom_sheet: RelativeLayout get() = find(R.id.default_map_design_bottom_sheet)
val Fragment.default_map_pull_up: ImageView get() = find(R.id.default_map_pull_up)
val Fragment.default_map_content_loading: ProgressBar get() = find(R.id.default_map_content_loading)
