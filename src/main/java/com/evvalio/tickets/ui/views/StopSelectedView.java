/*
 * An action bar view for a selected bus stop, showing an icon that reflects favourite status, the
 * name, the address and a formatted walking distance. The constructor inflates the layout, sizes
 * the view to its parent and binds the stop immediately, and setData can rebind it later. All
 * child lookups go through the caching findView.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.util.AppHelper;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class StopSelectedView extends LinearLayout {
   private HashMap views;

   public StopSelectedView(Context context, BusStop busStop) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(busStop, "busStop");
      inflate(this.getContext(), R.layout.action_bar_stop_selected, (ViewGroup)this);
      // -1 for both sides is MATCH_PARENT, filling the parent's width and height.
      this.setLayoutParams(new LayoutParams(-1, -1));
      this.setData(busStop);
   }

   public final void setData(BusStop busStop) {
      String paramName = "busStop";
      Intrinsics.checkParameterIsNotNull(busStop, paramName);
      ImageView iconView = (ImageView)this.findView(R.id.stop_selected_icon);
      Context viewContext = this.getContext();
      int iconDrawable;
      // Only a favourite flag equal to true selects the favourite icon; null or false use the
      // plain one. Both choices are white variants, unlike the icons in the bus stop list row.
      if (Intrinsics.areEqual(busStop.getFavourite(), true)) {
         iconDrawable = R.drawable.ic_stop_fav_white;
      } else {
         iconDrawable = R.drawable.ic_stop_white;
      }

      iconView.setImageDrawable(ContextCompat.getDrawable(viewContext, iconDrawable));
      TextView textView = (TextView)this.findView(R.id.stop_selected_title);
      Intrinsics.checkExpressionValueIsNotNull(textView, "stop_selected_title");
      textView.setText((CharSequence)busStop.name());
      textView = (TextView)this.findView(R.id.stop_selected_subtitle);
      Intrinsics.checkExpressionValueIsNotNull(textView, "stop_selected_subtitle");
      textView.setText((CharSequence)busStop.getAddress());
      // Unlike the icon, the three text views are checked for null, so a layout missing any of
      // them throws here.
      textView = (TextView)this.findView(R.id.stop_selected_walking_distance);
      Intrinsics.checkExpressionValueIsNotNull(textView, "stop_selected_walking_distance");
      AppHelper appHelper = AppHelper.INSTANCE;
      Context context = this.getContext();
      Intrinsics.checkExpressionValueIsNotNull(context, "context");
      // The distance is formatted as given, without the -1 check that the bus stop list row
      // applies, so how that value reads depends on AppHelper.formatWalkingDistance.
      textView.setText((CharSequence)appHelper.formatWalkingDistance(context, busStop.getDistance()));
   }

   // Looks up a child view by id, caching the result
   public View findView(int id) {
      if (this.views == null) {
         this.views = new HashMap();
      }

      View view = (View)this.views.get(id);
      // Null lookups are cached as null and are therefore repeated on later calls.
      if (view == null) {
         view = this.findViewById(id);
         this.views.put(id, view);
      }

      return view;
   }
}
