/*
 * Shows one disruption as a page. setDisruption copies the summary, reason, time frame and detail
 * into text views and rebuilds the affected services as child rows. Child lookups go through
 * findView, which caches each view by id.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Disruption;

import java.util.HashMap;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class DisruptionView extends FrameLayout {
   private HashMap views;

   public DisruptionView(Context context) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      inflate(this.getContext(), R.layout.disruption_page, (ViewGroup)this);
   }

   /**
    * Can be called again on the same view; each call overwrites the four text fields and replaces
    * all the service rows.
    */
   public final void setDisruption(Disruption disruption) {
      String paramName = "disruption";
      Intrinsics.checkParameterIsNotNull(disruption, paramName);
      TextView textView = (TextView)this.findView(R.id.disruption_summary);
      Intrinsics.checkExpressionValueIsNotNull(textView, "disruption_summary");
      textView.setText((CharSequence)disruption.getSummary());
      textView = (TextView)this.findView(R.id.disruption_reason);
      Intrinsics.checkExpressionValueIsNotNull(textView, "disruption_reason");
      textView.setText((CharSequence)disruption.getReason());
      textView = (TextView)this.findView(R.id.disruption_time_frame);
      Intrinsics.checkExpressionValueIsNotNull(textView, "disruption_time_frame");
      textView.setText((CharSequence)disruption.getTimeFrame());
      textView = (TextView)this.findView(R.id.disruption_detail);
      Intrinsics.checkExpressionValueIsNotNull(textView, "disruption_detail");
      textView.setText((CharSequence)disruption.getDetail());
      LinearLayout servicesLayout = (LinearLayout)this.findView(R.id.disruption_affected_services);
      // Clearing first stops rows from earlier calls piling up; with no affected services the
      // container is left empty.
      servicesLayout.removeAllViews();
      Iterator iterator = disruption.getAffectedServices().iterator();

      while(iterator.hasNext()) {
         String service = (String)iterator.next();
         LinearLayout layout = (LinearLayout)this.findView(R.id.disruption_affected_services);
         Context context = this.getContext();
         Intrinsics.checkExpressionValueIsNotNull(context, "context");
         // One AffectedServiceView is added for each service string, in the collection's iteration
         // order; for services A and B the container holds two rows, A then B.
         layout.addView((View)(new AffectedServiceView(context, service)));
      }

   }

   // Looks up a child view by id, caching the result
   public View findView(int id) {
      if (this.views == null) {
         this.views = new HashMap();
      }

      View view = (View)this.views.get(id);
      // A missing id is cached as null, which reads the same as absent, so it is searched again on
      // each call.
      if (view == null) {
         view = this.findViewById(id);
         this.views.put(id, view);
      }

      return view;
   }
}
