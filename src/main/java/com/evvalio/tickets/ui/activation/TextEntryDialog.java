/*
 * Custom dialog that asks for one piece of text, showing a title, a message and a hint, and
 * optionally prefilling the field. Submit hides the keyboard, closes the dialog and passes the
 * field's current text to the callback. Cancel hides the keyboard and closes without calling back.
 * Views are bound once in the constructor, so setSubmitLabel always finds the inflated layout.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.common.KeyboardUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TextEntryDialog extends AppCompatDialog {

    public TextEntryDialog(Context context, String title, String message, String editTextHint, Function1<? super String, Unit> onSubmit) {
        // Passes a null prefill, which leaves the field empty so the hint shows.
        this(context, title, message, editTextHint, null, onSubmit);
    }

    public TextEntryDialog(Context context, String title, String message, String editTextHint, String inputText, Function1<? super String, Unit> onSubmit) {
        super(context);
        setUpViews(title, message, editTextHint, inputText, onSubmit);
    }

    private final void setUpViews(String title, String message, String editTextHint, String inputText, final Function1<? super String, Unit> onSubmit) {
        // Feature 1 is the no-title feature. It must be requested before the content view is set.
        supportRequestWindowFeature(1);
        setContentView(R.layout.element_nx_enter_text_dialog);
        ((TextView)findViewById(R.id.text_dialog_submit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
                Context context = getContext();
                EditText editText = (EditText)findViewById(R.id.text_dialog_enter_text);
                // The keyboard is hidden against the field before dismissal, so it does not stay
                // open after the dialog is gone.
                keyboardUtils.hideKeyboard(context, editText);
                dismiss();
                Function1<? super String, Unit> callback = onSubmit;
                if (callback != null) {
                    EditText edit = (EditText)findViewById(R.id.text_dialog_enter_text);
                    // The text is read after dismiss, and the view still holds it. An empty field
                    // yields an empty string, not null.
                    callback.invoke(edit.getText().toString());
                }
            }
        });
        ((TextView)findViewById(R.id.text_dialog_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
                Context context = getContext();
                EditText editText = (EditText)findViewById(R.id.text_dialog_enter_text);
                keyboardUtils.hideKeyboard(context, editText);
                // Cancel never calls onSubmit, so the caller gets no callback for it.
                dismiss();
            }
        });
        TextView text_dialog_title = (TextView)findViewById(R.id.text_dialog_title);
        text_dialog_title.setText(title);
        TextView text_dialog_message = (TextView)findViewById(R.id.text_dialog_message);
        text_dialog_message.setText(message);
        EditText text_dialog_enter_text = (EditText)findViewById(R.id.text_dialog_enter_text);
        text_dialog_enter_text.setHint(editTextHint);
        // Prefill only when given. The string is wrapped in a new Editable before it is placed in
        // the field.
        if (inputText != null) {
            EditText text_dialog_enter_text2 = (EditText)findViewById(R.id.text_dialog_enter_text);
            text_dialog_enter_text2.setText(Editable.Factory.getInstance().newEditable(inputText));
        }
    }

    /**
     * Makes the submit view visible before relabelling it, then returns this for chaining.
     */
    public final TextEntryDialog setSubmitLabel(String submitLabel) {
        TextView text_dialog_submit = (TextView)findViewById(R.id.text_dialog_submit);
        text_dialog_submit.setVisibility(View.VISIBLE);
        TextView text_dialog_submit2 = (TextView)findViewById(R.id.text_dialog_submit);
        text_dialog_submit2.setText(submitLabel);
        return this;
    }
}
