/*
 * Shows one activation dialog that the presenter moves through several screens: confirmation,
 * loading, error, no connection and success. The presenter is built lazily on first use. onCreate
 * sets the layout and gives the presenter the ticket and origin, and onStart asks it to check
 * connectivity and show the first screen. Each show method rewrites the same title, message and
 * button views, then rebinds the OK, cancel and dismiss callbacks to small action objects. Those
 * objects call back into the presenter or into dismissDialog. The caller's optional dismiss
 * callback runs only through dismissDialog(true).
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;

import kotlin.reflect.KProperty;
import kotlin.Unit;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;

public final class ActivateTicketDialog extends AppCompatDialog implements ActivateView {

    /**
     * Origin and ticket are held only to pass to the presenter in onCreate.
     */
    private final ActivationOrigin _origin;
    private final Ticket ticket;
    /**
     * Optional; only dismissDialog(true) runs it, and it runs before the dialog is dismissed.
     */
    private kotlin.jvm.functions.Function0<Unit> dismissCallback;
    /**
     * Lazy holder for the presenter; nothing is built until getPresenter is first called, which
     * onCreate does.
     */
    private final kotlin.Lazy presenter$delegate;

    public ActivateTicketDialog(
        Context context,
        Ticket ticket,
        ActivationOrigin _origin,
        kotlin.jvm.functions.Function0<Unit> dismissCallback) {
        super(context);
        this.ticket = ticket;
        this._origin = _origin;
        this.dismissCallback = dismissCallback;
        this.presenter$delegate = kotlin.LazyKt.lazy(new kotlin.jvm.functions.Function0<TicketActivatePresenter>() {
            @Override
            public final TicketActivatePresenter invoke() {
                // The mask 62 is 2+4+8+16+32, one bit for each of the five null arguments after
                // this dialog, which is passed as the view.
                return new TicketActivatePresenter(ActivateTicketDialog.this, null, null, null, null, null, 62, null);
            }
        });
    }

    // Default-argument constructor: bit 8 of mask leaves out the dismiss callback.
    public ActivateTicketDialog(Context context, Ticket ticket, ActivationOrigin _origin, kotlin.jvm.functions.Function0 dismissCallback, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Any other mask bits are ignored; context, ticket and origin always pass through
        // unchanged.
        this(context, ticket, _origin, (mask & 8) != 0 ? null : dismissCallback);
    }

    @Override
    public void dismissDialog(boolean runCallback) {
        // With false the dialog closes without telling the caller; DismissAction takes this path.
        if (runCallback) {
            kotlin.jvm.functions.Function0<Unit> callback = dismissCallback;
            if (callback != null) {
                Unit result = callback.invoke();
            }
        }
        dismiss();
    }

    /**
     * Null hides the OK button; any other text shows it with that text.
     */
    private final void setOkText(String text) {
        if (text == null) {
            TextView okView = (TextView) this.findViewById(R.id.activitation_dialog_ok);
            okView.setVisibility(View.GONE);
        } else {
            TextView okView = (TextView) this.findViewById(R.id.activitation_dialog_ok);
            okView.setVisibility(View.VISIBLE);
            TextView okTextView = (TextView) this.findViewById(R.id.activitation_dialog_ok);
            okTextView.setText(text);
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only true changes anything; false leaves the dialog as it is, so the show methods leave
        // the loading state by calling setButtonsLoading(false) themselves.
        if (loading) {
            String title = getContext().getString(R.string.activate_loading);
            this.setTitleText(title);
            // The empty message also hides the message view through setMessage.
            this.setMessage("");
            this.setButtonsLoading(true);
            // A touch outside cannot cancel the dialog while a request is in progress.
            this.setCanceledOnTouchOutside(false);
            this.invalidateOptionsMenu();
        }
    }

    /**
     * An empty message hides the view, so a screen with no body text shows no blank gap; message
     * must be non-null because its length is read.
     */
    public final void setMessage(String message) {
        TextView messageView = (TextView) this.findViewById(R.id.activitation_dialog_message);
        messageView.setText(message);
        TextView messageVisibilityView = (TextView) this.findViewById(R.id.activitation_dialog_message);
        messageVisibilityView.setVisibility(message.length() == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Replaces any earlier listener; unlike cancel, the OK button does not dismiss the dialog, so
     * each bound action decides what happens next.
     */
    private final void setOkAction(kotlin.jvm.functions.Function0<Unit> callback) {
        ((TextView) this.findViewById(R.id.activitation_dialog_ok)).setOnClickListener(new OnClickWrapper(callback));
    }

    /**
     * Dismisses first and then runs the action, so a null action still closes the dialog.
     */
    private final void setCancelAction(final kotlin.jvm.functions.Function0<Unit> cancelAction) {
        ((TextView) this.findViewById(R.id.activitation_dialog_cancel)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View it) {
                ActivateTicketDialog.this.dismiss();
                kotlin.jvm.functions.Function0 action = cancelAction;
                if (action != null) {
                    Unit result = (Unit) action.invoke();
                }
            }
        });
    }

    /**
     * A Dialog keeps one dismiss listener, so each call replaces the one set before; the wrapper
     * needs a non-null listener.
     */
    public final void setOnDismissAction(kotlin.jvm.functions.Function0<Unit> listener) {
        super.setOnDismissListener(new OnDismissWrapper(listener));
    }

    public final void setTitleText(String text) {
        TextView titleView = (TextView) this.findViewById(R.id.activitation_dialog_title);
        titleView.setText(text);
    }

    /**
     * Null hides the cancel button; callers pass null after setButtonsLoading(false), because that
     * call makes cancel visible again.
     */
    public final void setCancelText(String text) {
        if (text == null) {
            TextView cancelView = (TextView) this.findViewById(R.id.activitation_dialog_cancel);
            cancelView.setVisibility(View.GONE);
        } else {
            TextView cancelView = (TextView) this.findViewById(R.id.activitation_dialog_cancel);
            cancelView.setVisibility(View.VISIBLE);
            TextView cancelTextView = (TextView) this.findViewById(R.id.activitation_dialog_cancel);
            cancelTextView.setText(text);
        }
    }

    /**
     * True shows only the spinner; false hides it and shows both buttons, whatever their
     * visibility was before.
     */
    public final void setButtonsLoading(boolean loading) {
        ProgressBar progressView = (ProgressBar) this.findViewById(R.id.activitation_dialog_progress);
        progressView.setVisibility((loading ? View.VISIBLE : View.GONE));
        TextView okView = (TextView) this.findViewById(R.id.activitation_dialog_ok);
        okView.setVisibility((loading ? View.GONE : View.VISIBLE));
        TextView cancelView = (TextView) this.findViewById(R.id.activitation_dialog_cancel);
        cancelView.setVisibility((loading ? View.GONE : View.VISIBLE));
    }

    /**
     * The first call builds the presenter through the lazy holder; later calls return the same
     * instance.
     */
    private final TicketActivatePresenter getPresenter() {
        kotlin.Lazy delegate = this.presenter$delegate;
        KProperty property = ActivateTicketDialog.$$delegatedProperties[0];
        return (TicketActivatePresenter) delegate.getValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before setContentView, or the
        // platform throws.
        this.supportRequestWindowFeature(1);
        this.setContentView(R.layout.element_nx_activation_dialog);
        // Runs after the layout is set so the presenter's first calls back into the view can find
        // the dialog's views.
        this.getPresenter().setTicket(this.ticket, this._origin);
    }

    @Override
    public void showConfirmation(Ticket ticket) {
        String title = this.getContext().getString(R.string.activate_confirmation_title);
        this.setTitleText(title);
        Context context = this.getContext();
        TicketType ticketType = ticket.getTicketType();

        // Unlimited ticket types get the unlimited description; every other type gets the
        // single-use one.
        String message = context.getString((ticketType.isUnlimited() ? R.string.activate_confirmation_unlimited_desc : R.string.activate_confirmation_single_desc));
        this.setMessage(message);
        this.setButtonsLoading(false);
        // OK starts activation and leaves the dialog open; cancel closes it and then calls
        // trackAndHideLoading.
        this.setOkAction(new ActivateAction());
        this.setCancelAction(new TrackAndHideLoadingAction());
        this.setOkText(this.getContext().getString(R.string.activate_button));
        this.setCanceledOnTouchOutside(false);
        this.invalidateOptionsMenu();
    }

    @Override
    public void showError(String msg) {
        String title = this.getContext().getString(R.string.failed_to_complete_action);
        this.setTitleText(title);
        this.setMessage(msg);
        this.setButtonsLoading(false);
        this.setOkText(this.getContext().getString(R.string.generic_ok));
        // OK calls the presenter's hideLoading rather than dismissing the dialog.
        this.setOkAction(new HideLoadingAction());
        // Any later dismissal goes through dismissDialog(false), so the caller's callback is
        // skipped.
        this.setOnDismissAction(new DismissAction());
        // Must come after setButtonsLoading(false), which would otherwise leave cancel visible.
        this.setCancelText((String) null);
        this.setCanceledOnTouchOutside(false);
        this.invalidateOptionsMenu();
    }

    @Override
    public void showNoConnection() {
        String title = this.getContext().getString(R.string.activate_no_connection_title);
        this.setTitleText(title);
        String message = this.getContext().getString(R.string.activate_no_connection_desc);
        this.setMessage(message);
        this.setButtonsLoading(false);
        this.setOkText(this.getContext().getString(R.string.generic_ok));
        // OK calls the presenter's stopLoading; unlike showError, the message comes from resources
        // and not from the caller.
        this.setOkAction(new StopLoadingAction());
        this.setCancelText((String) null);
        this.setOnDismissAction(new DismissAction());
        this.setCanceledOnTouchOutside(false);
        this.invalidateOptionsMenu();
    }

    @Override
    public void showSuccess() {
        String title = this.getContext().getString(R.string.activate_success);
        this.setTitleText(title);
        this.setMessage("");
        this.setButtonsLoading(false);
        this.setOkText(this.getContext().getString(R.string.generic_ok));
        // OK on the success screen calls the presenter's showLoading.
        this.setOkAction(new ShowLoadingAction());
        this.setCancelText((String) null);
        this.setOnDismissAction(new DismissAction());
        this.setCanceledOnTouchOutside(false);
        this.invalidateOptionsMenu();
    }

    @Override
    public void onDetachedFromWindow() {
        // Asks the presenter to clear its view subscriptions each time the dialog leaves the
        // window.
        this.getPresenter().clearViewSubscriptions();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so the presenter checks connectivity again each time the dialog is
        // shown.
        this.getPresenter().checkConnectivityAndShow();
    }

    /**
     * Each action class wraps one presenter or dialog call as a callback. b() runs invokeAction
     * and returns Unit.INSTANCE.
     */
    final class ShowLoadingAction extends Lambda implements kotlin.jvm.functions.Function0 {

        ShowLoadingAction() {
            // Arity 0: these callbacks take no arguments.
            super(0);
        }

        /**
         * Bound to OK on the success screen.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.getPresenter().showLoading();
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    final class TrackAndHideLoadingAction extends Lambda implements kotlin.jvm.functions.Function0 {

        TrackAndHideLoadingAction() {
            super(0);
        }

        /**
         * Bound as the cancel action on the confirmation screen, so it runs after the dialog has
         * already been dismissed.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.getPresenter().trackAndHideLoading();
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    final class DismissAction extends Lambda implements kotlin.jvm.functions.Function0 {

        DismissAction() {
            super(0);
        }

        /**
         * Set as the dismiss listener by the error, no-connection and success screens; it passes
         * false, so the caller's dismiss callback is skipped.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.dismissDialog(false);
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    final class StopLoadingAction extends Lambda implements kotlin.jvm.functions.Function0 {

        StopLoadingAction() {
            super(0);
        }

        /**
         * Bound to OK on the no-connection screen.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.getPresenter().stopLoading();
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    final class HideLoadingAction extends Lambda implements kotlin.jvm.functions.Function0 {

        HideLoadingAction() {
            super(0);
        }

        /**
         * Bound to OK on the error screen.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.getPresenter().hideLoading();
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    final class ActivateAction extends Lambda implements kotlin.jvm.functions.Function0 {

        ActivateAction() {
            super(0);
        }

        /**
         * Bound to OK on the confirmation screen; it triggers the activation request.
         */
        public final void invokeAction() {
            ActivateTicketDialog.this.getPresenter().activateTicket();
        }

        @Override
        public final Object invoke() {
            invokeAction();
            return Unit.INSTANCE;
        }
    }

    /**
     * Holds one property reference, for presenter, at index 0; getPresenter reads that slot.
     */
    static final KProperty[] $$delegatedProperties;

    static {
        KProperty[] properties = new KProperty[1];
        PropertyReference1Impl presenterProperty = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(ActivateTicketDialog.class), "presenter",
                "getPresenter()Lcom/evvalio/tickets/ui/bottombarnavigation/tickets/activate/TicketActivatePresenter;");
        Reflection.property1(presenterProperty);
        properties[0] = presenterProperty;
        $$delegatedProperties = properties;
    }
}
