/*
 * Button listener that closes its dialog when clicked; the single shared INSTANCE serves as the OK
 * action of the offline notice in showRetry.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.content.DialogInterface;

final class OfflineDismissListener implements DialogInterface.OnClickListener {
    public static final OfflineDismissListener INSTANCE = new OfflineDismissListener();

    OfflineDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
