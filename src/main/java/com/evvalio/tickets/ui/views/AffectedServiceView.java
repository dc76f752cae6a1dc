/*
 * Builds a view showing one route number. The constructor inflates a layout into this view and
 * then writes the given number into its route label, which it finds through a lazily built
 * id-to-view cache.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.tickets.R;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class AffectedServiceView extends LinearLayout {

    private HashMap viewCache;

    private void setRouteNumber(String routeNumber) {
        TextView routeNumberText = (TextView) findCachedView(R.id.bus_route_num);
        Intrinsics.checkExpressionValueIsNotNull(routeNumberText, "bus_route_num");
        routeNumberText.setText(routeNumber);
    }

    public AffectedServiceView(Context context, String routeNumber) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(routeNumber, "routeNumber");
        // Inflating must come first, because setRouteNumber looks up a child that exists only once
        // the layout is attached.
        View.inflate(context, R.layout.content_affected_service, this);
        this.setRouteNumber(routeNumber);
    }

    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // Each id is looked up with findViewById once and then served from the map. A null result
        // is stored but searched again on the next call.
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }
}
