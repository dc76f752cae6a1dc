/*
 * An action bar view showing the selected place's name and address. The constructor inflates the
 * layout, fills the whole parent and binds the given place at once, and setData can rebind a
 * different place later.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Place;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class PlaceSelectedView extends LinearLayout {
   private HashMap views;

   public PlaceSelectedView(Context context, Place place) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(place, "place");
      inflate(this.getContext(), R.layout.action_bar_place_selected, (ViewGroup)this);
      // -1 for both sides is MATCH_PARENT, so the view fills its parent's width and height.
      this.setLayoutParams(new LayoutParams(-1, -1));
      this.setData(place);
   }

   public final void setData(Place place) {
      String paramName = "place";
      Intrinsics.checkParameterIsNotNull(place, paramName);
      TextView textView = (TextView)this.findView(R.id.place_selected_title);
      // A missing title or subtitle view throws a NullPointerException. The title is written
      // before the subtitle is checked, so a missing subtitle still leaves the new title in place.
      if (textView != null) {
         textView.setText((CharSequence)place.getName());
         textView = (TextView)this.findView(R.id.place_selected_subtitle);
         if (textView != null) {
            textView.setText((CharSequence)place.getAddress());
         } else {
            Intrinsics.throwNpe();
            throw null;
         }

      } else {
         Intrinsics.throwNpe();
         throw null;
      }
   }

   // Looks up a child view by id, caching the result
   public View findView(int id) {
      if (this.views == null) {
         this.views = new HashMap();
      }

      View view = (View)this.views.get(id);
      // Lookups that found nothing are cached as null and so are repeated on later calls.
      if (view == null) {
         view = this.findViewById(id);
         this.views.put(id, view);
      }

      return view;
   }
}
