/*
 * An action bar view that shows a selected bus route: its name, direction and operator. The
 * constructor inflates the layout, fills the parent and binds the route straight away, and setData
 * can be called again to show another route. Views are looked up through the caching findView.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BusRoute;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class RouteSelectedView extends LinearLayout {
   private HashMap views;

   public RouteSelectedView(Context context, BusRoute busRoute) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(busRoute, "busRoute");
      inflate(this.getContext(), R.layout.action_bar_route_selected, (ViewGroup)this);
      // -1 for width and height is MATCH_PARENT, so the view takes the full size of its parent.
      this.setLayoutParams(new LayoutParams(-1, -1));
      this.setData(busRoute);
   }

   public final void setData(BusRoute busRoute) {
      String paramName = "busRoute";
      Intrinsics.checkParameterIsNotNull(busRoute, paramName);
      // Each lookup is checked before use, so a layout lacking any of these ids fails with an
      // exception instead of skipping that field.
      TextView textView = (TextView)this.findView(R.id.route_selected_name);
      Intrinsics.checkExpressionValueIsNotNull(textView, "route_selected_name");
      textView.setText((CharSequence)busRoute.getName());
      textView = (TextView)this.findView(R.id.route_selected_title);
      Intrinsics.checkExpressionValueIsNotNull(textView, "route_selected_title");
      textView.setText((CharSequence)busRoute.getDirection());
      textView = (TextView)this.findView(R.id.route_selected_subtitle);
      Intrinsics.checkExpressionValueIsNotNull(textView, "route_selected_subtitle");
      // The subtitle also shows the route name, the same text as route_selected_name, while the
      // title carries the direction.
      textView.setText((CharSequence)busRoute.getName());
      textView = (TextView)this.findView(R.id.route_selected_operator);
      Intrinsics.checkExpressionValueIsNotNull(textView, "route_selected_operator");
      textView.setText((CharSequence)busRoute.getOperator());
   }

   // Looks up a child view by id, caching the result
   public View findView(int id) {
      if (this.views == null) {
         this.views = new HashMap();
      }

      View view = (View)this.views.get(id);
      // An id with no matching child is cached as null, which reads back like a miss, so it is
      // searched again each time.
      if (view == null) {
         view = this.findViewById(id);
         this.views.put(id, view);
      }

      return view;
   }
}
