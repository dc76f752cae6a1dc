/*
 * Alert that shows the given text with one OK button, whose click listener the caller supplies and
 * may leave null.
 */
package com.evvalio.tickets.ui.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.core.content.ContextCompat;

import com.evvalio.tickets.R;

public final class MessageDialog extends AlertDialog {

    public MessageDialog(final Context context, String text, DialogInterface.OnClickListener dismissCallback) {
        super(context);
        configure(context, text, dismissCallback);
    }

    private final void configure(final Context context, String text, DialogInterface.OnClickListener dismissCallback) {
        setMessage(text);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.generic_ok), dismissCallback);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public final void onShow(DialogInterface dialogInterface) {
                // The positive button only exists once the dialog has been shown, so it is
                // recolored in the show listener; an earlier getButton call would find no button.
                getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(context, R.color.text_blue));
            }
        });
    }
}
