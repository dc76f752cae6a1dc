/*
 * Alert that reports the logout outcome, choosing the success or error message from the flag. Its
 * single OK button runs the optional callback, and the alert closes on that click. Only the
 * message text differs between the two outcomes.
 */
package com.evvalio.tickets.ui.activation;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evvalio.tickets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class LogoutResultDialog extends AlertDialog {

    public LogoutResultDialog(Context context, Function0<Unit> callback, boolean success) {
        super(context);
        configure(context, callback, success);
    }

    private final void configure(Context context, final Function0<Unit> callback, boolean success) {
        setMessage(context.getString(success ? R.string.logout_logout_success : R.string.logout_logout_error));
        setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.generic_ok), new ResultClickListener(callback));
    }
}
