/*
 * Builds a dialog with no title bar that shows a title, an optional message, and either a progress
 * spinner or OK and Cancel buttons. The constructor inflates the layout and sets text and
 * visibility first, then attaches the click listeners, because the button views exist only after
 * the layout is set. After construction, setOkText and setCancelText can be chained to relabel or
 * hide each button. Clicking either button closes the dialog and then runs its optional callback.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvalio.tickets.R;

import kotlin.Unit;

public final class ActivationDialog extends AppCompatDialog {

    /**
     * Either callback may be null; its button then just dismisses the dialog. Content must be
     * bound before the listeners are set, since the buttons are found in the inflated layout.
     */
    public ActivationDialog(Context context, String titleText, String descriptionText, boolean loading,
                            kotlin.jvm.functions.Function0<Unit> okAction, kotlin.jvm.functions.Function0<Unit> cancelAction) {
        super(context);
        bindContent(titleText, descriptionText, loading);
        setButtonListeners(okAction, cancelAction);
    }

    private void bindContent(String title, String message, boolean loading) {
        // The window feature has to be requested before setContentView, because Android rejects
        // feature requests once content is set.
        supportRequestWindowFeature(1);
        setContentView(R.layout.element_nx_activation_dialog);
        TextView activitation_dialog_title = (TextView) findViewById(R.id.activitation_dialog_title);
        activitation_dialog_title.setText(title);
        TextView activitation_dialog_message = (TextView) findViewById(R.id.activitation_dialog_message);
        activitation_dialog_message.setText(message);
        TextView activitation_dialog_message2 = (TextView) findViewById(R.id.activitation_dialog_message);
        // A null or empty message hides the message view entirely, so only the title remains and
        // no blank gap is left.
        activitation_dialog_message2.setVisibility((message == null || message.length() == 0) ? View.GONE : View.VISIBLE);
        ProgressBar activitation_dialog_progress = (ProgressBar) findViewById(R.id.activitation_dialog_progress);
        // While loading, only the spinner shows and both buttons are hidden, so the buttons cannot
        // close the dialog until setOkText or setCancelText shows them again.
        activitation_dialog_progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        TextView activitation_dialog_ok = (TextView) findViewById(R.id.activitation_dialog_ok);
        activitation_dialog_ok.setVisibility(loading ? View.GONE : View.VISIBLE);
        TextView activitation_dialog_cancel = (TextView) findViewById(R.id.activitation_dialog_cancel);
        activitation_dialog_cancel.setVisibility(loading ? View.GONE : View.VISIBLE);
    }

    /**
     * A null label hides the OK button, and any other label shows it, even in loading mode. It
     * returns this, so calls chain, e.g. dialog.setOkText("Retry").setCancelText(null).
     */
    public final ActivationDialog setOkText(String okTxt) {
        if (okTxt == null) {
            TextView activitation_dialog_ok = (TextView) findViewById(R.id.activitation_dialog_ok);
            activitation_dialog_ok.setVisibility(View.GONE);
        } else {
            TextView activitation_dialog_ok2 = (TextView) findViewById(R.id.activitation_dialog_ok);
            activitation_dialog_ok2.setVisibility(View.VISIBLE);
            TextView activitation_dialog_ok3 = (TextView) findViewById(R.id.activitation_dialog_ok);
            activitation_dialog_ok3.setText(okTxt);
        }
        return this;
    }

    // Default-arguments constructor: bits 8, 16 and 32 of mask reset loading and both actions.
    public ActivationDialog(Context context, String titleText, String descriptionText, boolean loading,
                            kotlin.jvm.functions.Function0<Unit> okAction, kotlin.jvm.functions.Function0<Unit> cancelAction, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each set bit replaces its argument with the default. For example, mask 24 (8 + 16)
        // forces loading to false and drops the OK callback, and the Cancel callback passed in is
        // kept.
        this(context, titleText, descriptionText, (mask & 8) != 0 ? false : loading, (mask & 16) != 0 ? null : okAction,
                (mask & 32) != 0 ? null : cancelAction);
    }

    private void setButtonListeners(kotlin.jvm.functions.Function0<Unit> okAction, kotlin.jvm.functions.Function0<Unit> cancelAction) {
        ((TextView) findViewById(R.id.activitation_dialog_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The dialog is dismissed before the callback runs, so a callback that opens
                // another dialog does not stack it on this one.
                ActivationDialog.this.dismiss();
                kotlin.jvm.functions.Function0<Unit> action = okAction;
                if (action != null) {
                    Unit result = action.invoke();
                }
            }
        });
        ((TextView) findViewById(R.id.activitation_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                ActivationDialog.this.dismiss();
                kotlin.jvm.functions.Function0<Unit> action = cancelAction;
                if (action != null) {
                    Unit result = action.invoke();
                }
            }
        });
    }

    public final ActivationDialog setCancelText(String cancelTxt) {
        if (cancelTxt == null) {
            TextView activitation_dialog_cancel = (TextView) findViewById(R.id.activitation_dialog_cancel);
            activitation_dialog_cancel.setVisibility(View.GONE);
        } else {
            TextView activitation_dialog_cancel2 = (TextView) findViewById(R.id.activitation_dialog_cancel);
            activitation_dialog_cancel2.setVisibility(View.VISIBLE);
            TextView activitation_dialog_cancel3 = (TextView) findViewById(R.id.activitation_dialog_cancel);
            activitation_dialog_cancel3.setText(cancelTxt);
        }
        return this;
    }
}
