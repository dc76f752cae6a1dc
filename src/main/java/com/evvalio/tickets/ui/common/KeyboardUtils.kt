/*
 * Hides or shows the soft keyboard through the system InputMethodManager, either for a given
 * field, for whatever view holds focus in an activity, or by focusing a view and then asking the
 * keyboard to appear.
 */
package com.evvalio.tickets.ui.common

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    fun hideKeyboard(context: Context, field: EditText) {
        // The field's window token identifies the window to hide input for, so this only has an
        // effect while the field is attached to a window.
        val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(field.windowToken, 0)
    }

    fun hideKeyboardForFocus(context: Activity) {
        // Only hide when some view has focus
        val view = context.currentFocus
        if (view != null) {
            val imm: InputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    fun showKeyboard(view: View, context: Context) {
        // Focus is requested first so the keyboard that appears delivers input to this view.
        view.requestFocus()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.SHOW_IMPLICIT)
    }
}
