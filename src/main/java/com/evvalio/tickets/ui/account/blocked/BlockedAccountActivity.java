/*
 * Shows the blocked-account screen with two buttons: one asks the presenter to open the contact
 * form, the other asks it to request a call. The presenter answers through openUrl, which hands
 * the URL to WebViewActivity, or through showCallDialog, which shows a phone dialog built by
 * ButtonDialog's factory. Companion.start launches the screen in a new task and clears whatever
 * that task held before. Views are found through findCachedView, which keeps each looked-up view
 * in a map keyed by its id.
 */
package com.evvalio.tickets.ui.account.blocked;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.webview.WebViewActivity;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedAccountActivity extends BaseScreen<BlockedAccountPresenter> implements BlockedAccountView {
    public static final Companion Companion = new Companion(null);

    @Override
    public void showCallDialog() {
        // The dialog is created with the factory's default arguments and shown at once.
        ButtonDialog.Factory.createPhoneDialog$default(ButtonDialog.Companion, this, null, 2, null).show();
    }

    @Override
    public void openUrl(final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        WebViewActivity.Companion.start(this, url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter must exist before any button can be clicked, because both listeners fetch
        // it through getPresenter when the click happens.
        setPresenter(new BlockedAccountPresenterImpl(this, null, null, 6, null));
        setContentView(R.layout.activity_account_blocked);

        // Opaque grey status bar instead of a translucent one
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // setStatusBarColor exists only from API 21, and the colour takes effect only with
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            Window window = getWindow();
            Intrinsics.checkExpressionValueIsNotNull(window, "window");
            window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.status_bar_grey));
        }

        ((Button) findCachedView(R.id.blocked_form)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BlockedAccountActivity.getPresenter(BlockedAccountActivity.this).openContactForm();
            }
        });
        ((Button) findCachedView(R.id.blocked_phone)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                BlockedAccountActivity.getPresenter(BlockedAccountActivity.this).requestCall();
            }
        });
    }
    private HashMap viewCache;
    /**
     * Looks each id up with findViewById once and keeps the result. If the lookup returned null,
     * that null is stored, and the next call repeats the lookup because a null from the map counts
     * as a miss.
     */
    public View findCachedView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(Integer.valueOf(id));
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }


    public static final class Companion {
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, BlockedAccountActivity.class);
            // NEW_TASK lets a non-activity context start this screen. CLEAR_TASK removes the
            // activities already in that task, so Back cannot return to them.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Static accessor through which the anonymous click listeners reach the presenter.
     */
    public static final BlockedAccountPresenter getPresenter(BlockedAccountActivity activity) {
        return activity.getPresenter();
    }


}
