/*
 * Standard alert that asks the user to confirm logging out. The cancel button only closes the
 * alert, and the confirm button also runs the given callback. Both buttons close the alert on
 * click, as alert buttons do, so a null callback makes confirm behave like cancel.
 */
package com.evvalio.tickets.ui.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvalio.tickets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogoutConfirmDialog extends AlertDialog {

    public LogoutConfirmDialog(Context context, Function0<Unit> onConfirm) {
        super(context);
        configure(context, onConfirm);
    }

    private final void configure(Context context, final Function0<Unit> onConfirm) {
        setMessage(context.getString(R.string.logout_confirm_text));
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.logout_cancel), NoOpClickListener.INSTANCE);
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.generic_confirm), new ConfirmClickListener(onConfirm));
    }
}
