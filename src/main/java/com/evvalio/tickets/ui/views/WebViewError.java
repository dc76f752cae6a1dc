/*
 * Shows an error layout with a retry view and lets callers attach a retry action. onRetryClicked
 * starts as a do-nothing function; setting it stores the new function and wires the retry view's
 * clicks to it through a listener wrapper.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evvalio.tickets.R;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class WebViewError extends ConstraintLayout {

    private Function0<Unit> onRetryClicked;
    private HashMap viewCache;

    public final Function0<Unit> getOnRetryClicked() {
        return this.onRetryClicked;
    }

    public final void setOnRetryClicked(Function0<Unit> value) {
        Intrinsics.checkParameterIsNotNull(value, "value");
        // Each call replaces the earlier click listener, so only the latest function runs on
        // click.
        this.onRetryClicked = value;
        ((TextView) this.findCachedView(R.id.web_view_error_retry)).setOnClickListener(new RetryClickListener(value));
    }

    public WebViewError(Context context) {
        super(context);
        // The constructors attach no click listener, so until the setter runs this default is only
        // what the getter returns.
        this.onRetryClicked = (Function0) DefaultRetryAction.INSTANCE;
        View.inflate(this.getContext(), R.layout.webview_error, this);
    }

    public WebViewError(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.onRetryClicked = (Function0) DefaultRetryAction.INSTANCE;
        View.inflate(this.getContext(), R.layout.webview_error, this);
    }

    public WebViewError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.onRetryClicked = (Function0) DefaultRetryAction.INSTANCE;
        View.inflate(this.getContext(), R.layout.webview_error, this);
    }

    /**
     * The first lookup for each id searches the view tree; later lookups reuse the map.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

}
