/*
 * Holds a shared dialog button listener that just closes the dialog.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.details

import android.content.DialogInterface

internal object DismissListener : DialogInterface.OnClickListener {
  override fun onClick(dialog: DialogInterface, which: Int) {
    dialog.dismiss()
  }
}
