/*
 * Dialog button listener whose only action is to close the dialog it was clicked in; the one
 * shared INSTANCE is reused rather than building a listener per dialog.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.content.DialogInterface;

final class InvalidTicketDismissListener implements DialogInterface.OnClickListener {
    public static final InvalidTicketDismissListener INSTANCE = new InvalidTicketDismissListener();

    InvalidTicketDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
