/*
 * Fills a spinner with BasicTypeConf entries and puts an optional header row at position 0 in
 * front of them. Whenever a header title exists, positions shift by one, and getCount, getItem and
 * both view builders all follow that offset. Drop-down rows are styled in two ways: the header
 * gets grey, small text and an info icon, and entries get white, large text with the chosen one in
 * bold. The closed spinner shows only the chosen entry. itemSelectedListener must be attached to
 * the spinner to pass picks on to the SelectionListener and to keep selectedEntry current, because
 * the bold styling reads it.
 */
package com.evvalio.tickets.ui.views

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.evvalio.tickets.R
import com.evvalio.tickets.data.model.BasicTypeConf
import com.evvalio.tickets.data.model.ConfigType
import java.util.Locale

class BasicTypeAdapter<out T : BasicTypeConf>(
    context: Context, private val listener: SelectionListener?,
    private val layoutId: Int, private val dropDownLayoutId: Int,
    dropDownHeaderId: Int, objects: Array<T>
) : ArrayAdapter<BasicTypeConf?>(
    context,
    layoutId,
    objects
) {

    /**
     * Spinner position, header included, of the entry the user last chose; it starts at 0 and is
     * restored when the header is picked.
     */
    private var selectedEntry = 0

    private val dropDownTitle by lazy { context.getString(dropDownHeaderId) }

    /**
     * Config type reported when the header row is picked; only the first entry's type is used, and
     * an empty array gives UNKNOWN.
     */
    private val configType =
        if (objects.isNotEmpty()) {
            objects[0].confType
        } else {
            ConfigType.UNKNOWN
        }

    interface SelectionListener {

        fun onConfigTypeSelected(confType: ConfigType)

        fun onTypeSelected(typeConf: BasicTypeConf)
    }

    /**
     * Adds one slot for the header, so three entries give a count of 4.
     */
    override fun getCount(): Int {
        return if (dropDownTitle != null) {
            super.getCount() + 1
        } else {
            super.getCount()
        }
    }

    override fun getDropDownView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        //Slight hack to hide keyboard when this dropdown appears
        if (position == 0) {
            val inputManager =
                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(parent.windowToken, 0)
        }
        return buildDropDownView(position, convertView, parent, dropDownLayoutId)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // Position 0 is not bound, so the header slot keeps whatever text the inflated or recycled
        // layout already holds; binding it would throw because getItem(0) is null.
        var view: RelativeLayout? = convertView as RelativeLayout?

        if (convertView == null) {
            view =
                LayoutInflater.from(context).inflate(layoutId, parent, false) as RelativeLayout
        }
        val childView = view!!.getChildAt(0) as TextView
        if (position > 0) {
            bindItem(childView, position)
        }
        return view
    }

    /**
     * Maps a spinner position to an entry by undoing the header offset: with a header, getItem(0)
     * is null and getItem(2) returns the entry at array index 1.
     */
    override fun getItem(position: Int): BasicTypeConf? {
        return if (dropDownTitle != null) {
            if (position == 0) null else super.getItem(position - 1) as BasicTypeConf
        } else super.getItem(position) as BasicTypeConf
    }

    private fun buildDropDownView(
        position: Int, convertView: View?,
        parent: ViewGroup, layoutId: Int
    ): View {

        var view: TextView? = convertView as TextView?

        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(layoutId, parent, false) as TextView
        }

        // The header row gets its title, upper-cased in the default locale, with an info icon at
        // its end.
        if (position == 0 && dropDownTitle != null) {
            view!!.text = dropDownTitle.uppercase(Locale.getDefault())
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.background_light_grey))

            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.text_size_small_medium)
            )
            view.compoundDrawablePadding = 20
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_info, 0)
        } else {
            // Every style property is set in both branches because a recycled view may have been
            // the header or a different entry before.
            bindItem(view!!, position)
            view.setTextColor(Color.BLACK)
            view.setBackgroundColor(Color.WHITE)
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.resources.getDimension(R.dimen.text_size_large)
            )
            view.setTypeface(
                null,
                if (position == selectedEntry) Typeface.BOLD else Typeface.NORMAL
            )
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
        }


        return view
    }

    /**
     * Callers must not pass the header position, since getItem returns null there and the !! would
     * throw.
     */
    private fun bindItem(view: TextView, position: Int) {
        val item = getItem(position)
        view.text = item!!.display
    }

    val itemSelectedListener = object : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(
            parent: AdapterView<*>,
            view: View?,
            position: Int,
            id: Long
        ) {
            val typeConfEntity = parent.getItemAtPosition(position) as BasicTypeConf?
            if (position == 0) {
                // Picking the header reports the config type instead of an entry, and the previous
                // pick is selected again so the header never stays as the spinner's value.
                listener?.onConfigTypeSelected(configType)
                // Ensure your current selected item stays selected
                parent.setSelection(selectedEntry)
            } else if (listener != null && typeConfEntity != null) {
                listener.onTypeSelected(typeConfEntity)
                // Recorded only when a listener exists and has been told, so without a listener
                // the bold row never moves.
                selectedEntry = position
            }
        }

        override fun onNothingSelected(parent: AdapterView<*>) {}
    }
}
