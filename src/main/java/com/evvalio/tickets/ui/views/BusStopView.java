/*
 * Renders one bus stop as a list row and passes taps on it to a Callback supplied by the caller.
 * bindStop fills in the icon, name and address, then arranges the rest by Mode: FAVOURITE hides
 * the distance and routes, while NEARBY shows a walking distance when one is known and a
 * comma-joined list of route names. Each bind attaches three click handlers that read the current
 * callback when tapped, so a callback swapped through setCallback takes effect without rebinding.
 * setRevealed shifts the details area left or back to rest, and every child lookup goes through
 * the caching findView.
 */
package com.evvalio.tickets.ui.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.util.AppHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class BusStopView extends ConstraintLayout {
   /**
    * Cache of child views keyed by boxed resource id, created lazily by findView; it keeps every
    * view it finds for the life of this row.
    */
   private HashMap views;
   /**
    * Receives the row's taps; setCallback can replace it or set it to null, and the click handlers
    * allow for both.
    */
   private Callback callback;

   public BusStopView(Context context, Callback callback) {
      super(context);
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intrinsics.checkParameterIsNotNull(callback, "callback");
      // Inflates the row layout into this view itself, so every id looked up below is a child of
      // this ConstraintLayout.
      inflate(this.getContext(), R.layout.view_bus_stop, (ViewGroup)this);
      // Width MATCH_PARENT (-1) and height WRAP_CONTENT (-2); AbsListView params are the type a
      // ListView or GridView expects on its children.
      this.setLayoutParams(new AbsListView.LayoutParams(-1, -2));
      this.callback = callback;
   }

   public final void bindStop(final BusStop busStop, BusStopView.Mode mode) {
      String busStopParam = "busStop";
      Intrinsics.checkParameterIsNotNull(busStop, busStopParam);
      String modeParam = "mode";
      Intrinsics.checkParameterIsNotNull(mode, modeParam);
      ImageView flagView = (ImageView)this.findView(R.id.bus_stop_flag);
      Context viewContext = this.getContext();
      int flagDrawable;
      // areEqual against true treats a null favourite flag like false, so only an explicit true
      // selects the favourite icon.
      if (Intrinsics.areEqual(busStop.getFavourite(), true)) {
         flagDrawable = R.drawable.ic_stop_fav;
      } else {
         flagDrawable = R.drawable.ic_stop;
      }

      flagView.setImageDrawable(ContextCompat.getDrawable(viewContext, flagDrawable));
      TextView nameView = (TextView)this.findView(R.id.bus_stop_name);
      Intrinsics.checkExpressionValueIsNotNull(nameView, "bus_stop_name");
      nameView.setText(busStop.name());
      TextView addressView = (TextView)this.findView(R.id.bus_stop_address);
      Intrinsics.checkExpressionValueIsNotNull(addressView, "bus_stop_address");
      addressView.setText(busStop.getAddress());
      ImageView separatorView;
      TextView distanceView;
      List routeNames;
      // Each named mode sets the visibility of the separator, distance and routes views itself, so
      // a row rebound from one mode to the other does not keep the earlier mode's state.
      switch (mode) {
         case FAVOURITE:
            separatorView = (ImageView)this.findView(R.id.bus_stop_separator);
            Intrinsics.checkExpressionValueIsNotNull(separatorView, "bus_stop_separator");
            // INVISIBLE keeps the separator and distance holding their space, while GONE below
            // removes the routes line from the layout entirely.
            separatorView.setVisibility(View.INVISIBLE);
            TextView hiddenDistanceView = (TextView)this.findView(R.id.bus_stop_walking_distance);
            Intrinsics.checkExpressionValueIsNotNull(hiddenDistanceView, "bus_stop_walking_distance");
            hiddenDistanceView.setVisibility(View.INVISIBLE);
            TextView hiddenRoutesView = (TextView)this.findView(R.id.bus_stop_routes);
            Intrinsics.checkExpressionValueIsNotNull(hiddenRoutesView, "bus_stop_routes");
            hiddenRoutesView.setVisibility(View.GONE);
            break;
         case NEARBY:
            // A distance of -1 means no walking distance is known
            if (busStop.getDistance() != -1.0D) {
               separatorView = (ImageView)this.findView(R.id.bus_stop_separator);
               Intrinsics.checkExpressionValueIsNotNull(separatorView, "bus_stop_separator");
               separatorView.setVisibility(View.VISIBLE);
               // Any distance other than exactly -1.0 is shown, including 0, and AppHelper formats
               // it using this view's context.
               distanceView = (TextView)this.findView(R.id.bus_stop_walking_distance);
               Intrinsics.checkExpressionValueIsNotNull(distanceView, "bus_stop_walking_distance");
               distanceView.setVisibility(View.VISIBLE);
               distanceView = (TextView)this.findView(R.id.bus_stop_walking_distance);
               Intrinsics.checkExpressionValueIsNotNull(distanceView, "bus_stop_walking_distance");
               AppHelper appHelper = AppHelper.INSTANCE;
               Context context = this.getContext();
               Intrinsics.checkExpressionValueIsNotNull(context, "context");
               distanceView.setText((CharSequence)appHelper.formatWalkingDistance(context, busStop.getDistance()));
            } else {
               separatorView = (ImageView)this.findView(R.id.bus_stop_separator);
               Intrinsics.checkExpressionValueIsNotNull(separatorView, "bus_stop_separator");
               separatorView.setVisibility(View.INVISIBLE);
               TextView unknownDistanceView = (TextView)this.findView(R.id.bus_stop_walking_distance);
               Intrinsics.checkExpressionValueIsNotNull(unknownDistanceView, "bus_stop_walking_distance");
               unknownDistanceView.setVisibility(View.INVISIBLE);
            }

            TextView routesView = (TextView)this.findView(R.id.bus_stop_routes);
            Intrinsics.checkExpressionValueIsNotNull(routesView, "bus_stop_routes");
            routesView.setVisibility(View.VISIBLE);
            // A null routes collection becomes an empty list, so the routes line shows empty text
            // instead of failing.
            Iterable routes = busStop.getRoutes();
            if (routes != null) {
               // collectionSizeOrDefault presizes the list to the collection's size, or to 10 when
               // routes is not a Collection.
               ArrayList names = new ArrayList(CollectionsKt.collectionSizeOrDefault(routes, 10));
               Iterator iterator = routes.iterator();

               while(iterator.hasNext()) {
                  BusRoute route = (BusRoute)iterator.next();
                  names.add(route.getName());
               }

               routeNames = (List)names;
            } else {
               routeNames = CollectionsKt.emptyList();
            }

            TextView routesTextView = (TextView)this.findView(R.id.bus_stop_routes);
            Intrinsics.checkExpressionValueIsNotNull(routesTextView, "bus_stop_routes");
            // Joins the names with ", " and no prefix or suffix; a limit of -1 means no
            // truncation, so the "..." marker is never added. For routes named 7 and 12A the text
            // is "7, 12A".
            routesTextView.setText((CharSequence)CollectionsKt.joinToString((Iterable)routeNames, (CharSequence)", ", (CharSequence)"", (CharSequence)"", -1, (CharSequence)"...", (Function1)null));
            break;
         default:
            break;
      }

      ((ConstraintLayout)this.findView(R.id.bus_stop_details)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            // The callback is read at tap time, not at bind time; with no callback or no details
            // listener the tap does nothing. The stop passed on is the one captured from this
            // bind.
            Callback currentCallback = BusStopView.this.getCallback();
            if (currentCallback != null) {
               Function1<BusStop, Unit> listener = currentCallback.getDetailsListener();
               if (listener != null) {
                  Unit result = (Unit)listener.invoke(busStop);
               }
            }

         }
      }));
      ((TextView)this.findView(R.id.bus_stop_remove)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Same pattern as the details handler, sending the tap to the remove listener; each
            // bind replaces the previous handler, so a tap reports the most recently bound stop.
            Callback currentCallback = BusStopView.this.getCallback();
            if (currentCallback != null) {
               Function1<BusStop, Unit> listener = currentCallback.getRemoveListener();
               if (listener != null) {
                  Unit result = (Unit)listener.invoke(busStop);
               }
            }

         }
      }));
      ((TextView)this.findView(R.id.bus_stop_rename)).setOnClickListener((OnClickListener)(new OnClickListener() {
         @Override
         public final void onClick(View it) {
            // Same pattern again for the rename listener.
            Callback currentCallback = BusStopView.this.getCallback();
            if (currentCallback != null) {
               Function1<BusStop, Unit> listener = currentCallback.getRenameListener();
               if (listener != null) {
                  Unit result = (Unit)listener.invoke(busStop);
               }
            }

         }
      }));
   }

   public final Callback getCallback() {
      return this.callback;
   }

   public final void setCallback(Callback callback) {
      // Accepts null, unlike the constructor; the click handlers then ignore taps.
      this.callback = callback;
   }

   // Slides the details row left by twice the remove button's width when revealed
   public final void setRevealed(final boolean revealed) {
      // Deferred through post so the width is read later on the UI thread instead of during this
      // call; before the first layout getWidth returns 0, which gives no shift.
      this.post((Runnable)(new Runnable() {
         @Override
         public final void run() {
            ConstraintLayout detailsView = (ConstraintLayout)BusStopView.this.findView(R.id.bus_stop_details);
            Intrinsics.checkExpressionValueIsNotNull(detailsView, "bus_stop_details");
            float translation;
            if (revealed) {
               TextView removeView = (TextView)BusStopView.this.findView(R.id.bus_stop_remove);
               Intrinsics.checkExpressionValueIsNotNull(removeView, "bus_stop_remove");
               // Twice the remove button's width, negated to move left; a 120 px button gives
               // -240.
               translation = -(removeView.getWidth() * 2);
            } else {
               // Zero returns the details area to its resting position.
               translation = 0.0F;
            }

            detailsView.setTranslationX(translation);
         }
      }));
   }

   // Looks up a child view by id, caching the result
   public View findView(int id) {
      if (this.views == null) {
         this.views = new HashMap();
      }

      View view = (View)this.views.get(id);
      // A null lookup result is stored, but it reads back as null, so an id missing from the
      // layout is searched again on every call.
      if (view == null) {
         view = this.findViewById(id);
         this.views.put(id, view);
      }

      return view;
   }

   /**
    * Supplies the three tap handlers; any getter may return null to ignore that action, because
    * the row's handlers check before invoking.
    */
   public interface Callback {
      Function1<BusStop, Unit> getDetailsListener();

      Function1<BusStop, Unit> getRemoveListener();

      Function1<BusStop, Unit> getRenameListener();
   }

   /**
    * Selects which of bindStop's two layouts is applied to the row.
    */
   public static enum Mode {
      FAVOURITE,
      NEARBY;
   }
}
