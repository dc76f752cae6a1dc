/*
 * Builds a custom dialog with a blue button, a grey button and a cancel text. Each one dismisses
 * the dialog and then runs its own optional callback. The constructor inflates the layout and
 * wires the clicks before any setter runs, so the setters can find their views. Each setter shows
 * its view, sets the label and returns the dialog for chaining. The nested Factory assembles three
 * preset dialogs: a helpline chooser, an overlapping-date warning, and a phone dialog whose blue
 * button opens the dialer.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvalio.tickets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public class ButtonDialog extends AppCompatDialog {

    /**
     * Shared factory instance. The marker passed to the Factory constructor is ignored and only
     * forwards to the private constructor.
     */
    public static final Factory Companion = new Factory(null);

    /**
     * Any callback may be null. A button with a null callback still dismisses the dialog.
     */
    public ButtonDialog(Context context, Function0<Unit> blueCallback, Function0<Unit> greyCallback, Function0<Unit> cancelCallback) {
        super(context);
        bindButtons(blueCallback, greyCallback, cancelCallback);
    }

    // Default-argument bridge: each set bit in mask leaves the matching callback null
    public ButtonDialog(Context context, Function0 blueCallback, Function0 greyCallback, Function0 cancelCallback, int mask, DefaultConstructorMarker marker) {
        // Example: mask 12 sets bits 4 and 8, so grey and cancel become null and blue is kept. Bit
        // 1 is not checked, so the context always passes through.
        this(context, (mask & 2) != 0 ? null : blueCallback, (mask & 4) != 0 ? null : greyCallback, (mask & 8) != 0 ? null : cancelCallback);
    }

    /**
     * Runs from the constructor, so the content view exists before any setter calls findViewById.
     * Each listener captures its callback here, and it cannot be swapped later.
     */
    private final void bindButtons(final Function0<Unit> blue, final Function0<Unit> grey, final Function0<Unit> cancel) {
        // Feature 1 is the platform's no-title feature. It has to be requested before
        // setContentView.
        supportRequestWindowFeature(1);
        setContentView(R.layout.element_nx_dialog);
        ((Button)findViewById(R.id.dialog_button_blue)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    // The dialog closes on every click, whether or not a callback was given, and
                    // the callback then runs within the same click.
                    dismiss();
                    Function0<Unit> callback = blue;
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }
        );
        ((Button)findViewById(R.id.dialog_button_grey)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                    Function0<Unit> callback = grey;
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }
        );
        ((TextView)findViewById(R.id.dialog_cancel)).setOnClickListener(
            new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    dismiss();
                    Function0<Unit> callback = cancel;
                    if (callback != null) {
                        callback.invoke();
                    }
                }
            }
        );
    }

    /**
     * The view is made visible before it is labelled, so a label set here always shows, whatever
     * visibility the view had before.
     */
    public final ButtonDialog setCancelText(String label) {
        TextView cancel = (TextView) findViewById(R.id.dialog_cancel);
        cancel.setVisibility(View.VISIBLE);
        TextView cancel2 = (TextView) findViewById(R.id.dialog_cancel);
        cancel2.setText(label);
        return this;
    }

    /**
     * Replaces any dismiss listener already set, including the one createPhoneDialog installs. The
     * callback must be non-null, because the listener invokes it directly on every dismissal.
     */
    public final ButtonDialog setDismissCallback(Function0<Unit> callback) {
        super.setOnDismissListener(new DismissListener(callback));
        return this;
    }

    public final ButtonDialog setBlueButtonText(String label) {
        Button button = (Button) findViewById(R.id.dialog_button_blue);
        button.setVisibility(View.VISIBLE);
        Button blue = (Button) findViewById(R.id.dialog_button_blue);
        blue.setText(label);
        return this;
    }

    /**
     * Passes the flag to the platform. With true, a touch outside the dialog closes it, and the
     * dismiss listener fires as well.
     */
    public final ButtonDialog setDismissOnTouchOutside(boolean touchOutside) {
        setCanceledOnTouchOutside(touchOutside);
        return this;
    }

    public final ButtonDialog setGreyButtonText(String label) {
        Button grey = (Button) findViewById(R.id.dialog_button_grey);
        grey.setVisibility(View.VISIBLE);
        Button grey2 = (Button) findViewById(R.id.dialog_button_grey);
        grey2.setText(label);
        return this;
    }

    /**
     * Like the button setters, it shows the message view before setting its text.
     */
    public final ButtonDialog setMessageText(String message) {
        TextView dialog_message = (TextView) findViewById(R.id.dialog_message);
        dialog_message.setVisibility(View.VISIBLE);
        TextView dialog_message2 = (TextView) findViewById(R.id.dialog_message);
        dialog_message2.setText(message);
        return this;
    }

    /**
     * Unlike the other setters, it leaves visibility alone, so a title hidden by
     * createOverlapDialog stays hidden.
     */
    public final ButtonDialog setTitleText(String title) {
        TextView dialog_title = (TextView) findViewById(R.id.dialog_title);
        dialog_title.setText(title);
        return this;
    }

    public static final class Factory {
        private Factory() {}

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        // Default-argument bridge: each set bit in mask leaves the matching callback null
        public static ButtonDialog createHelplineDialog$default(Factory factory, Context context, Function0 blueCallback, Function0 greyCallback, Function0 cancelCallback, int mask, Object marker) {
            // Bits 2, 4 and 8 map to blue, grey and cancel in order. A mask of 0 passes all three
            // callbacks through.
            return factory.createHelplineDialog(context, (mask & 2) != 0 ? null : blueCallback, (mask & 4) != 0 ? null : greyCallback, (mask & 8) != 0 ? null : cancelCallback);
        }

        /**
         * All three views get labels here, so all three are visible. The OK-labelled cancel text
         * fires the cancel callback.
         */
        public final ButtonDialog createHelplineDialog(Context context, Function0<Unit> blueCallback, Function0<Unit> greyCallback, Function0<Unit> cancelCallback) {
            ButtonDialog dialog = new ButtonDialog(context, blueCallback, greyCallback, cancelCallback);
            String string = context.getString(R.string.helpline_phone);
            dialog.setBlueButtonText(string);
            String string2 = context.getString(R.string.helpline_online_form);
            dialog.setGreyButtonText(string2);
            String string3 = context.getString(R.string.generic_ok);
            dialog.setCancelText(string3);
            return dialog;
        }

        public final ButtonDialog createOverlapDialog(Context context, Function0<Unit> blueCallback, Function0<Unit> greyCallback) {
            // Mask 8 nulls only the cancel callback, which is null already. The cancel text is
            // never labelled here, so its visibility is left as the layout has it.
            ButtonDialog dialog = new ButtonDialog(context, blueCallback, greyCallback, null, 8, null);
            TextView dialog_title = (TextView) dialog.findViewById(R.id.dialog_title);
            // GONE removes the title's space as well, leaving the message as the only text above
            // the buttons.
            dialog_title.setVisibility(View.GONE);
            String string = context.getString(R.string.overlap_date_proceed);
            dialog.setBlueButtonText(string);
            String string2 = context.getString(R.string.overlap_date_text);
            dialog.setMessageText(string2);
            String string3 = context.getString(R.string.generic_cancel);
            // The grey button carries the cancel label, so its callback, not the cancel view's,
            // handles the user backing out.
            dialog.setGreyButtonText(string3);
            return dialog;
        }

        // Default-argument bridge: bit 2 in mask leaves the callback null
        public static ButtonDialog createPhoneDialog$default(Factory factory, Context context, Function0 callback, int mask, Object marker) {
            // Only bit 2 is tested. Any other mask passes the callback through unchanged.
            return factory.createPhoneDialog(context, (mask & 2) != 0 ? null : callback);
        }

        public final ButtonDialog createPhoneDialog(Context context, Function0<Unit> callback) {
            // Mask 12 sets bits 4 and 8, so grey and cancel have no callbacks and only blue does
            // more than close, by opening the dialer. The caller's callback is tied to dismissal,
            // not to a button.
            ButtonDialog dialog = new ButtonDialog(context, createDialAction(context), null, null, 12, null);
            // Fires on any dismissal, including right after the blue button starts dialing. A null
            // callback is simply skipped.
            dialog.setOnDismissListener(new DismissCallback(callback, context));
            String string = context.getString(R.string.phone_us);
            dialog.setTitleText(string);
            String string2 = context.getString(R.string.helpline_phone_now);
            dialog.setBlueButtonText(string2);
            String string3 = context.getString(R.string.helpline_operating_times);
            dialog.setMessageText(string3);
            String string4 = context.getString(R.string.generic_dismiss);
            dialog.setCancelText(string4);
            return dialog;
        }

        /**
         * Builds a fresh action for each dialog, bound to the context that will later start the
         * dial activity.
         */
        private final Function0<Unit> createDialAction(Context context) {
            return new DialPhoneAction(context);
        }
    }
}
