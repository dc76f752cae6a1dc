/*
 * Activity that runs the account transfer flow as a series of dialogs, while
 * TransferAccountPresenterImpl makes every decision. onCreate reads the can_transfer flag from the
 * launching intent and passes it to the presenter, which answers with either the transfer prompt
 * or the error dialog. Dialog buttons are wired to small Function0 classes that call back into the
 * presenter or into showCancelDialog. The two ActivationDialog fields are created lazily on first
 * use and reused for every later show or hide. TransferLauncher starts the screen and puts the
 * flag into the intent.
 */
package com.evvalio.tickets.ui.account.transfer;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.activation.ActivationDialog;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.activation.MessageDialog;
import com.evvalio.tickets.ui.webview.WebViewActivity;

import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class TransferAccountActivity extends BaseScreen<TransferAccountPresenter> implements TransferAccountView {
    /**
     * Shared launcher instance, so callers write TransferAccountActivity.Companion.start; the null
     * argument only selects the public constructor.
     */
    public static final TransferLauncher Companion = new TransferLauncher(null);
    /**
     * Intent extra key that TransferLauncher writes and onCreate reads with a default of false, so
     * a launch without the extra goes straight to the error dialog.
     */
    private static final String CAN_TRANSFER = "can_transfer.boolean";
    /**
     * Created on the first setProgressVisible call with the in-progress text and kept for the
     * activity's lifetime; it covers the transfer request.
     */
    private ActivationDialog progressDialog;
    /**
     * Same lazy pattern as progressDialog but built with empty title and message strings; the
     * presenter shows it while a logout or the contact-form link lookup is pending.
     */
    private ActivationDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 14 sets bits 2, 4 and 8, so the application, tickets manager and account manager all
        // come from the shared holders and the three nulls are ignored.
        setPresenter(new TransferAccountPresenterImpl(this, null, null, null, 14, null));
        getPresenter().onTransferEligibility(getIntent().getBooleanExtra(CAN_TRANSFER, false));
    }

    @Override
    public void setProgressVisible(boolean visible) {
        // Because creation is lazy, a hide call made before any show still builds the dialog and
        // then dismisses it.
        if (progressDialog == null) {
            String string = getString(R.string.login_transfer_in_progress);
            Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_in_progress)");
            progressDialog = new ActivationDialog(this, string, "", true, null, null, 48, null);
        }
        if (visible) {
            Dialog dialog = progressDialog;
            // The field was assigned just above, so this null branch does not run in practice;
            // Intrinsics.throwNpe throws a NullPointerException.
            if (dialog == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            // Outside touches do not close the dialog while the request is pending.
            dialog.setCanceledOnTouchOutside(false);
            dialog = progressDialog;
            if (dialog == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            dialog.show();
            // The early return keeps the dismiss below from running on the show path.
            return;
        }
        Dialog dialog = progressDialog;
        if (dialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        dialog.dismiss();
    }

    @Override
    public void setLoading(boolean loading) {
        if (loadingDialog == null) {
            // Unlike progressDialog, no string resource is loaded; title and message are both
            // empty.
            loadingDialog = new ActivationDialog(this, "", "", true, null, null, 48, null);
        }
        if (loading) {
            Dialog dialog = loadingDialog;
            if (dialog == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            dialog.setCanceledOnTouchOutside(false);
            dialog = loadingDialog;
            if (dialog == null) {
                Intrinsics.throwNpe();
                throw null;
            }
            dialog.show();
            return;
        }
        Dialog dialog = loadingDialog;
        if (dialog == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        dialog.dismiss();
    }

    @Override
    public void showTransferError() {
        // Both dialogs are hidden first because this can follow the transfer request, which shows
        // progress, or a logout, which shows loading. After onTransferEligibility(false) neither
        // has been shown, so both are built and dismissed.
        setProgressVisible(false);
        setLoading(false);
        // The cancel, contact-form and close actions are passed in this order. They lead to
        // showCancelDialog, the presenter's openContactForm (logout then support page) and
        // closeScreen (logout then finish).
        ButtonDialog dialog = ButtonDialog.Companion.createHelplineDialog(
                this,
                new ShowCancelDialogAction(this),
                new OpenContactFormAction(this),
                new CloseScreenAction(this)
        );
        String string = getString(R.string.login_transfer_error_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_error_title)");
        dialog.setTitleText(string);
        string = getString(R.string.login_transfer_error);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_error)");
        dialog.setMessageText(string);
        dialog.setDismissOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showTransferConfirmation(int transfersRemaining) {
        // Only progress is hidden, since requestTransfer shows progress and never the loading
        // dialog.
        setProgressVisible(false);
        // The count picks the plural entry and also fills the format argument; in English, 1 uses
        // the singular entry and 3 uses the other entry with 3 substituted.
        String quantityString = getResources().getQuantityString(R.plurals.login_transfer_confirmation, transfersRemaining, transfersRemaining);
        Intrinsics.checkExpressionValueIsNotNull(quantityString, "resources.getQuantityStr\u2026ning, transfersRemaining)");
        // Confirming finishes the activity directly, without the logout that closeScreen performs.
        DialogInterface.OnClickListener onConfirm = new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                TransferAccountActivity.this.finish();
            }
        };
        AlertDialog dialog = new MessageDialog(this, quantityString, onConfirm);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    public void showTransferPrompt() {
        // RequestTransferAction and CloseScreenAction are passed with null in the middle slot, so
        // the prompt offers only the request and cancel paths; cancelling logs out before
        // finishing.
        ButtonDialog buttonDialog = new ButtonDialog(this, new RequestTransferAction(this), null, new CloseScreenAction(this));
        String string = getString(R.string.login_transfer_title);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_title)");
        buttonDialog.setTitleText(string);
        string = getString(R.string.login_transfer_text);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_text)");
        buttonDialog.setMessageText(string);
        string = getString(R.string.login_transfer_positive_btn);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_positive_btn)");
        buttonDialog.setBlueButtonText(string);
        string = getString(R.string.login_transfer_negative_btn);
        Intrinsics.checkExpressionValueIsNotNull(string, "getString(R.string.login_transfer_negative_btn)");
        buttonDialog.setCancelText(string);
        buttonDialog.setDismissOnTouchOutside(false);
        buttonDialog.show();
    }

    @Override
    public void openUrl(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        // Loading is cleared here because openUrl ends the contact-form path, where logoutThen
        // turned it on; the activity itself stays open underneath the web view.
        setLoading(false);
        WebViewActivity.Companion.start(this, url);
    }

    /**
     * Reached from the helpline dialog. It clears both dialogs and shows a phone dialog whose only
     * callback closes the screen through the presenter, which also logs out.
     */
    private final void showCancelDialog() {
        setProgressVisible(false);
        setLoading(false);
        ButtonDialog.Companion.createPhoneDialog(this, new CloseScreenAction(this)).show();
    }

    /**
     * The Companion's start as a static call, for Kotlin callers.
     */
    public static final void start(Context context, boolean canTransfer) {
        Companion.start(context, canTransfer);
    }

    // Dialog button callbacks
    private static final class ShowCancelDialogAction extends Lambda implements kotlin.jvm.functions.Function0 {
        /**
         * Each action holds the activity and returns Unit, as Function0 requires of every invoke.
         */
        private final TransferAccountActivity activity;

        ShowCancelDialogAction(TransferAccountActivity activity) {
            // super(0) gives the Lambda an arity of zero, which matches Function0.
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            // showCancelDialog is private but reachable here because this class is nested in the
            // activity.
            activity.showCancelDialog();
            return Unit.INSTANCE;
        }
    }

    private static final class OpenContactFormAction extends Lambda implements kotlin.jvm.functions.Function0 {
        private final TransferAccountActivity activity;

        OpenContactFormAction(TransferAccountActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            // Goes through the presenter so that logout runs before the support page opens.
            activity.getPresenter().openContactForm();
            return Unit.INSTANCE;
        }
    }

    private static final class CloseScreenAction extends Lambda implements kotlin.jvm.functions.Function0 {
        private final TransferAccountActivity activity;

        CloseScreenAction(TransferAccountActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            // Shared by the error, prompt and phone dialogs; every close path logs out before
            // finishing.
            activity.getPresenter().closeScreen();
            return Unit.INSTANCE;
        }
    }

    private static final class RequestTransferAction extends Lambda implements kotlin.jvm.functions.Function0 {
        private final TransferAccountActivity activity;

        RequestTransferAction(TransferAccountActivity activity) {
            super(0);
            this.activity = activity;
        }

        @Override
        public Object invoke() {
            // Starts the transfer request, which shows progress and later the confirmation or the
            // error dialog.
            activity.getPresenter().requestTransfer();
            return Unit.INSTANCE;
        }
    }

    public static final class TransferLauncher {
        /**
         * The only instance is Companion, built through the public marker constructor below.
         */
        private TransferLauncher() {
        }

        public TransferLauncher(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(Context context, boolean canTransfer) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, TransferAccountActivity.class);
            intent.putExtra(CAN_TRANSFER, canTransfer);
            // FLAG_ACTIVITY_NEW_TASK lets start be called with a context that is not an Activity,
            // such as the application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
