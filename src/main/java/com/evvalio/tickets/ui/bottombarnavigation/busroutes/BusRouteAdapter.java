/*
 * Feeds a list of bus routes into a RecyclerView, one row per route, showing direction, operator,
 * route name and earliest departure. updateRoutes swaps in a new list and lets DiffUtil update
 * only the rows that changed. onBindViewHolder and the row click listener both ask isSelectedRoute
 * whether a row is the first one with its route name. That first row shows the open indicator and
 * passes its route to onFirstRouteClick, while every later row with the same name calls
 * onOtherRouteClick.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BusRoute;
import com.evvalio.tickets.data.model.Departure;
import com.evvalio.tickets.util.TypefaceSpan;
import com.evvalio.tickets.util.AppHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter that handles rendering the bus routes
 */
public final class BusRouteAdapter extends RecyclerView.Adapter<BusRouteAdapter.BusRouteViewHolder> {
    /**
     * Current rows. The list starts empty and updateRoutes replaces it whole, storing the caller's
     * list as given rather than a copy.
     */
    private List<BusRoute> routes;
    /**
     * Called with the tapped route when the row is the first one carrying that route name.
     */
    private final kotlin.jvm.functions.Function1<? super BusRoute, Unit> onFirstRouteClick;
    /**
     * Called with no argument when a later row that repeats an earlier route name is tapped.
     */
    private final kotlin.jvm.functions.Function0<Unit> onOtherRouteClick;

    public BusRouteAdapter(kotlin.jvm.functions.Function1<? super BusRoute, Unit> onFirstRouteClick, kotlin.jvm.functions.Function0<Unit> onOtherRouteClick) {
        this.onFirstRouteClick = onFirstRouteClick;
        this.onOtherRouteClick = onOtherRouteClick;
        // Starting empty means getItemCount returns 0 and nothing binds until the first
        // updateRoutes call.
        this.routes = CollectionsKt.emptyList();
    }

    public final void updateRoutes(final List<BusRoute> newRoutes) {
        // calculateDiff runs synchronously while the field still holds the old list, so the
        // callback's reads of routes are the old side and newRoutes is the new side.
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getNewListSize() {
                return newRoutes.size();
            }

            @Override
            public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows count as the same item when their getAtcoCode values are equal (null-safe),
                // so DiffUtil can report a move or change instead of a remove plus an insert.
                return Intrinsics.areEqual((Object) routes.get(oldItemPosition).getAtcoCode(), (Object) newRoutes.get(newItemPosition).getAtcoCode());
            }

            @Override
            public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
                // Rows that are the same item are rebound only when the whole BusRoute differs by
                // equals.
                return Intrinsics.areEqual(routes.get(oldItemPosition), newRoutes.get(newItemPosition));
            }

            @Override
            public int getOldListSize() {
                return routes.size();
            }
        });
        // The list must be swapped before dispatching, because RecyclerView reads getItemCount and
        // rebinds rows from the adapter while it applies the updates.
        this.routes = newRoutes;
        diffResult.dispatchUpdatesTo(BusRouteAdapter.this);
    }

    @Override
    public BusRouteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = inflater.inflate(R.layout.element_bus_departure, parent, false);
        return new BusRouteViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    @Override
    public void onBindViewHolder(BusRouteViewHolder holder, int position) {
        Context context = holder.itemView.getContext();
        BusRoute route = routes.get(position);
        // Only the first row for each route name gets a transparent background and the open
        // indicator. Later duplicates take the tab background colour and lose the indicator, which
        // matches what the click listener treats as openable.
        if (isSelectedRoute(position, route)) {
            holder.itemView.setBackgroundColor(Color.TRANSPARENT);
            holder.getOpenIndicator().setVisibility(View.VISIBLE);
        } else {
            holder.itemView.setBackgroundColor(
                    androidx.core.content.ContextCompat.getColor(holder.itemView.getContext(), R.color.tab_background_selected));
            holder.getOpenIndicator().setVisibility(View.GONE);
        }

        holder.getDirectionView().setText(route.getDirection());
        // A case-sensitive match against the long operator string swaps in the short resource
        // string. Any other operator is shown unchanged.
        holder.getOperatorView().setText(kotlin.text.StringsKt.equals(route.getOperator(), context.getString(R.string.nx_midlands_long), false) ? context.getString(R.string.nx_midlands_short) : route.getOperator());
        holder.getRouteNameView().setText(route.getName());
        // Resource id 0 means no drawable, so a recycled row loses its live icon when live times
        // are not available.
        holder.getEarliestDepartureView().setCompoundDrawablesWithIntrinsicBounds(route.getLiveTimesAvailable() ? R.drawable.ic_live : 0, 0, 0, 0);
        Collection<?> departures = route.getDepartures();
        // Null or empty departures leave the text blank, which also clears text left over from a
        // recycled row.
        if (departures != null && !departures.isEmpty()) {
            List<Departure> sorted = route.getSortedDepartureDatetime();
            // Element 0 of the sorted list is shown as the earliest departure.
            holder.getEarliestDepartureView().setText(buildDepartureText(context, sorted.get(0)));
        } else {
            holder.getEarliestDepartureView().setText("");
        }
    }

    // True when the position holds the first route in the list with this route's name
    private final boolean isSelectedRoute(int position, BusRoute route) {
        // Scans from the start for the first index whose name equals this route's name. It costs a
        // full pass on every bind and click. Example: names [A, A, B] give true for positions 0
        // and 2 and false for position 1.
        Iterator<BusRoute> iterator = this.routes.iterator();
        int i = 0;
        while (true) {
            if (iterator.hasNext()) {
                if (!Intrinsics.areEqual((Object) iterator.next().getName(), (Object) route.getName())) {
                    i++;
                } else {
                    break;
                }
            } else {
                // -1 never equals a valid position, so a name that is absent from the list yields
                // false.
                i = -1;
                break;
            }
        }
        return position == i;
    }

    /**
     * Joins the two parts returned by formatDepartureTimes with a space. Part 0 is styled bold at
     * the large size and the rest regular at the smaller size. Example: parts "ab" and "cd" give
     * "ab cd", with bold over 0–2 and regular over 2–5, including the space.
     */
    private final SpannableStringBuilder buildDepartureText(Context context, Departure sorted) {
        String[] departureText = AppHelper.INSTANCE.formatDepartureTimes(context, sorted);
        // Part 1 is dropped when it is null or empty, so no trailing space is added.
        String text = (departureText[1] == null || departureText[1].length() == 0) ? departureText[0] : departureText[0] + " " + departureText[1];
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        Typeface typefaceRegular = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.titillium_web_regular);
        Typeface typefaceBold = androidx.core.content.res.ResourcesCompat.getFont(context, R.font.titillium_web_bold);
        int textSizeLarge = context.getResources().getDimensionPixelSize(R.dimen.text_size_large);
        int textSizeMedium = context.getResources().getDimensionPixelSize(R.dimen.text_size_small_medium);
        // If either font fails to load, the text is returned with no spans at all.
        if (typefaceRegular != null && typefaceBold != null) {
            builder.setSpan(new TypefaceSpan(typefaceBold), 0, departureText[0] != null ? departureText[0].length() : 0, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(new AbsoluteSizeSpan(textSizeLarge), 0, departureText[0] != null ? departureText[0].length() : 0, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            // The regular and medium spans are added only when text follows part 0, so no span is
            // set over an empty range.
            if (builder.length() > (departureText[0] != null ? departureText[0].length() : 0)) {
                builder.setSpan(new TypefaceSpan(typefaceRegular), departureText[0] != null ? departureText[0].length() : 0, builder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.setSpan(new AbsoluteSizeSpan(textSizeMedium), departureText[0] != null ? departureText[0].length() : 0, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }

    /**
     * Holds the row's child views, looked up once here so binding does not search the layout
     * again. It is an inner class so it can read the adapter's routes and callbacks.
     */
    public final class BusRouteViewHolder extends RecyclerView.ViewHolder {
        private final TextView directionView;
        private final TextView earliestDepartureView;
        private final TextView operatorView;
        private final View openIndicator;
        private final TextView routeNameView;

        public BusRouteViewHolder(View view) {
            super(view);
            TextView textView = (TextView) view.findViewById(R.id.direction);
            this.directionView = textView;
            TextView textView2 = (TextView) view.findViewById(R.id.route_name);
            this.routeNameView = textView2;
            TextView textView3 = (TextView) view.findViewById(R.id.operator);
            this.operatorView = textView3;
            TextView textView4 = (TextView) view.findViewById(R.id.earliest_departure);
            this.earliestDepartureView = textView4;
            ImageView imageView = (ImageView) view.findViewById(R.id.open);
            this.openIndicator = imageView;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The click reads the adapter's current list at the holder's adapter position
                    // and repeats the isSelectedRoute check. This keeps the tap outcome in step
                    // with the indicator even after the list changes.
                    BusRoute route = routes.get(BusRouteViewHolder.this.getAdapterPosition());
                    if (BusRouteAdapter.this.isSelectedRoute(BusRouteViewHolder.this.getAdapterPosition(), route)) {
                        onFirstRouteClick.invoke(route);
                    } else {
                        onOtherRouteClick.invoke();
                    }
                }
            });
        }

        public final View getOpenIndicator() {
            return this.openIndicator;
        }

        public final TextView getDirectionView() {
            return this.directionView;
        }

        public final TextView getEarliestDepartureView() {
            return this.earliestDepartureView;
        }

        public final TextView getOperatorView() {
            return this.operatorView;
        }

        public final TextView getRouteNameView() {
            return this.routeNameView;
        }
    }
}
