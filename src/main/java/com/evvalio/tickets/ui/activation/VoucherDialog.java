/*
 * Custom dialog for entering a voucher code, titled according to the kind of voucher expected. The
 * add view closes the dialog and passes the typed code to the callback. The cancel view closes it
 * and runs the cancel callback. Either callback may be null.
 */
package com.evvalio.tickets.ui.activation;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.google.gson.annotations.SerializedName;
import com.evvalio.tickets.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class VoucherDialog extends AppCompatDialog {

    /**
     * Each type carries the string resource for its title. When read by Gson, CREDIT and
     * PROMOTION_OR_CREDIT match "only-credit" and "promotion-or-credit", while PROMOTION, which
     * has no annotation, matches its own name.
     */
    public enum VoucherDialogType {
        PROMOTION(R.string.voucher_dialog_title_voucher),
        @SerializedName("only-credit") CREDIT(R.string.voucher_dialog_title_credit),
        @SerializedName("promotion-or-credit") PROMOTION_OR_CREDIT(R.string.voucher_dialog_title_voucher_or_credit);

        public int titleRes;

        VoucherDialogType(int title) {
            this.titleRes = title;
        }
    }

    public VoucherDialog(Context context, VoucherDialogType voucherDialogType, Function1<? super String, Unit> onAdd, Function0<Unit> onCancel) {
        super(context);
        bindViews(voucherDialogType, onAdd, onCancel);
    }

    // Default-argument bridge: each set bit in mask leaves the matching callback null
    public VoucherDialog(Context context, VoucherDialogType voucherDialogType, Function1 onAdd, Function0 onCancel, int mask, DefaultConstructorMarker marker) {
        // Example: mask 8 keeps onAdd and drops onCancel. Bit 2 is not checked, so the type always
        // passes through.
        this(context, voucherDialogType, (mask & 4) != 0 ? null : onAdd, (mask & 8) != 0 ? null : onCancel);
    }

    private final void bindViews(VoucherDialogType voucherDialogType, final Function1<? super String, Unit> onAdd, final Function0<Unit> onCancel) {
        supportRequestWindowFeature(1);
        setContentView(R.layout.element_nx_voucher_dialog);
        ((TextView)findViewById(R.id.nx_voucher_title)).setText(voucherDialogType.titleRes);
        ((TextView)findViewById(R.id.nx_voucher_add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The code is read after dismissal, and the field still keeps its text. An empty
                // field gives an empty string rather than null.
                dismiss();
                Function1<? super String, Unit> callback = onAdd;
                if (callback != null) {
                    EditText nx_voucher_enter_code = (EditText)findViewById(R.id.nx_voucher_enter_code);
                    callback.invoke(nx_voucher_enter_code.getText().toString());
                }
            }
        });
        ((TextView)findViewById(R.id.nx_voucher_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismiss();
                Function0<Unit> callback = onCancel;
                if (callback != null) {
                    callback.invoke();
                }
            }
        });
    }
}
