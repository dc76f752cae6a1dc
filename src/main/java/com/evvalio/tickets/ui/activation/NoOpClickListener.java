package com.evvalio.tickets.ui.activation;

import android.content.DialogInterface;

/**
 * No op click means don't do anything, just dismiss the dialog
 */
final class NoOpClickListener implements android.content.DialogInterface.OnClickListener {
    /**
     * The listener holds no state, so one shared instance serves every dialog.
     */
    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
    }
}
