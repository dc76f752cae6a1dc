/*
 * Base screen that lists bus stops in a RecyclerView and switches between loading, empty, list and
 * location-disabled states by fading views. Subclasses supply the mode, the empty text and the
 * presenter. The presenter is created lazily, serves as every row's callback and drives the screen
 * through BusStopListView. In favourite mode the screen adds an edit toggle, a rename dialog and a
 * removal confirmation, which pass changes to the presenter's optional hooks. View lookups go
 * through a per-fragment cache that is cleared when the view is destroyed.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.BaseLoadFragment;
import com.evvalio.tickets.ui.activation.TextEntryDialog;
import com.evvalio.tickets.ui.views.BusStopView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

public abstract class BusStopListFragment extends BaseLoadFragment<BusStopListScreen> implements BusStopListView {
    /**
     * True while the favourites list is in edit mode. The header button flips it and
     * applyEditState resets it after a rename.
     */
    private boolean editing;
    /**
     * Fixed at construction from the subclass's getMode(). It only gates the edit-related
     * behaviour.
     */
    private final boolean favouriteMode = this.getMode() == BusStopView.Mode.FAVOURITE;
    /**
     * Maps view ids to found views. It is created on first lookup and emptied in refreshView.
     */
    private HashMap<Integer, View> viewCache;

    /**
     * Lazy, so the adapter is built on first use, taking the subclass mode and the presenter as
     * the row callback.
     */
    private final Lazy<BusStopAdapter> adapterLazy;
    private final Lazy<BusStopListPresenter<?>> presenterLazy;


    /**
     * Leaves edit mode after a rename: resets the flag, hides the rows' revealed state and
     * restores the start label. Outside favourite mode it does nothing. With no context the label
     * is set to null.
     */
    private final void applyEditState() {
        if (this.favouriteMode) {
            this.editing = false;
            this.getAdapter().disableEditing();
            TextView editButton = (TextView)this.findCachedViewById(R.id.bus_stop_list_edit);
            Context context = this.getContext();
            String label = context == null ? null : context.getString(R.string.edit_fav_start);
            editButton.setText(label);
        }

    }

    /**
     * Shows the header and wires the edit toggle. It runs on each non-empty favourites update, and
     * each call replaces the previous click listener rather than adding another.
     */
    private final void setupEditButton() {
        FrameLayout header = (FrameLayout)this.findCachedViewById(R.id.bus_stop_list_header);
        header.setVisibility(View.VISIBLE);
        ((TextView)this.findCachedViewById(R.id.bus_stop_list_edit)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The flag is flipped first, and the label and adapter state follow the new value.
                // false→true shows the finish label and reveals rows; true→false does the reverse.
                editing = !editing;
                String label = null;
                TextView editButton;
                if (editing) {
                    editButton = (TextView)BusStopListFragment.this.findCachedViewById(R.id.bus_stop_list_edit);
                    Context context = BusStopListFragment.this.getContext();
                    if (context != null) {
                        label = context.getString(R.string.edit_fav_finish);
                    }

                    editButton.setText((CharSequence)label);
                    BusStopListFragment.this.getAdapter().enableEditing();
                } else {
                    editButton = (TextView)BusStopListFragment.this.findCachedViewById(R.id.bus_stop_list_edit);
                    Context context = BusStopListFragment.this.getContext();
                    if (context != null) {
                        label = context.getString(R.string.edit_fav_start);
                    }

                    editButton.setText((CharSequence)label);
                    BusStopListFragment.this.getAdapter().disableEditing();
                }
            }
        });
    }

    /**
     * Fades to the loading state, in which only the progress bar ends at full opacity.
     */
    @Override
    public void showLoading() {
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).animate().alpha(0.0F);
        ((ProgressBar)this.findCachedViewById(R.id.bus_stop_list_progress)).animate().alpha(1.0F);
        ((TextView)this.findCachedViewById(R.id.bus_stop_list_empty)).animate().alpha(0.0F);
        ((LinearLayout)this.findCachedViewById(R.id.bus_stop_list_location_disabled)).animate().alpha(0.0F);
    }

    /**
     * Only the location-disabled panel ends opaque; its button asks the presenter for permission.
     */
    @Override
    public void showLocationDisabled() {
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).animate().alpha(0.0F);
        ((ProgressBar)this.findCachedViewById(R.id.bus_stop_list_progress)).animate().alpha(0.0F);
        ((TextView)this.findCachedViewById(R.id.bus_stop_list_empty)).animate().alpha(0.0F);
        ((LinearLayout)this.findCachedViewById(R.id.bus_stop_list_location_disabled)).animate().alpha(1.0F);
    }

    /**
     * Text for the empty-state view, set once in onViewCreated.
     */
    @NotNull
    public abstract String getEmptyMessage();

    /**
     * Called once through presenterLazy. The result is also the adapter's row callback.
     */
    @NotNull
    public abstract BusStopListPresenter<?> createPresenter();

    /**
     * Read by a field initializer during construction and again when the adapter is built.
     */
    public abstract BusStopView.Mode getMode();

    @Override
    protected BusStopListPresenter<?> getPresenter() {
        return this.presenterLazy.getValue();
    }

    public final void showRenameDialog(@NotNull final BusStop busStop) {
        String message;
        // When a custom name exists and differs from the original, the message shows both names;
        // otherwise it shows only the original. For example, original "High St" with custom "Home"
        // gives the two-name text, while custom null or "High St" gives the single-name text.
        message = busStop.getCustomName() != null && !Intrinsics.areEqual(busStop.getOriginalName(), busStop.getCustomName()) ? this.getString(R.string.favourite_rename_custom, new Object[]{busStop.getCustomName(), busStop.getOriginalName()}): this.getString(R.string.favourite_rename_no_custom, new Object[]{busStop.getOriginalName()});
        Context ctx = this.getContext();
        // The dialog needs a Context, so a fragment with no context fails here with a
        // NullPointerException.
        if (ctx == null) {
            Intrinsics.throwNpe();
        }

        String title = this.getString(R.string.favourite_rename_title);
        String hint = this.getString(R.string.favourite_rename_hint);
        // Pre-fills the entry with the stop's current name().
        String initialValue = busStop.name();
        Function1<String, Unit> callback = new Function1<String, Unit>() {
            public final void rename(@NotNull String newName) {
                Function2<BusStop, String, Unit> onRename = BusStopListFragment.this.getPresenter().getOnRenameBusStop();

                // The base presenter returns null for this hook, so a rename only reaches
                // presenters that override it.
                if (onRename != null) {
                    onRename.invoke(busStop, newName);
                }

                // Runs even when no hook exists, so every submit ends edit mode.
                BusStopListFragment.this.applyEditState();
            }

            @Override
            public Unit invoke(String newName) {
                this.rename(newName);
                return Unit.INSTANCE;
            }
        };

        TextEntryDialog renameDialog = new TextEntryDialog(ctx, title, message, hint, initialValue, callback);
        String submitLabel = this.getString(R.string.favourite_submit);
        renameDialog.setSubmitLabel(submitLabel);
        renameDialog.show();
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_bus_stop_list, container, false);
    }

    @Override
    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        // The RecyclerView is configured here because findCachedViewById needs getView(), which
        // returns the inflated view only after onCreateView has returned.
        super.onViewCreated(view, savedInstanceState);
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).setLayoutManager(new LinearLayoutManager(this.getContext()));
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).setItemAnimator((RecyclerView.ItemAnimator)(new DefaultItemAnimator()));
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).addItemDecoration((RecyclerView.ItemDecoration)(new DividerItemDecoration(this.getContext(), 1)));
        ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).setAdapter((RecyclerView.Adapter)this.getAdapter());
        // The empty text is set once here, while its visibility is animated later by showBusStops.
        TextView emptyView = (TextView)this.findCachedViewById(R.id.bus_stop_list_empty);
        emptyView.setText((CharSequence)this.getEmptyMessage());
        ((Button)this.findCachedViewById(R.id.bus_stop_list_enable_location)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Delegates to the presenter; BusStopListPresenter posts a DismissEvent for this.
                BusStopListFragment.this.getPresenter().requestLocationPermission();
            }
        });
    }

    @Override
    public void showError() {
        // Anchored on the list view, from which Snackbar finds a parent to show in.
        Snackbar.make((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual), R.string.generic_error_message, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void showBusStops(@NotNull List<BusStop> busStops) {
        BusStopAdapter adapter = this.getAdapter();

        // CollectionsKt.sortedWith returns a new sorted list and leaves the caller's list
        // untouched.
        BusStopNameComparator<BusStop> comparator = new BusStopNameComparator<>();

        adapter.setBusStops(CollectionsKt.sortedWith(busStops, comparator));
        // Emptiness is checked on the incoming list, which has the same size as the sorted one.
        if (busStops.isEmpty()) {
            ((TextView)this.findCachedViewById(R.id.bus_stop_list_empty)).animate().alpha(1.0F);
            ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).animate().alpha(0.0F);
        } else {
            ((RecyclerView)this.findCachedViewById(R.id.bus_stop_list_actual)).animate().alpha(1.0F);
            ((TextView)this.findCachedViewById(R.id.bus_stop_list_empty)).animate().alpha(0.0F);
            // The edit header is only shown once the favourites list is non-empty.
            if (this.favouriteMode) {
                this.setupEditButton();
            }
        }

        ((ProgressBar)this.findCachedViewById(R.id.bus_stop_list_progress)).animate().alpha(0.0F);
        ((LinearLayout)this.findCachedViewById(R.id.bus_stop_list_location_disabled)).animate().alpha(0.0F);
    }

    /**
     * Asks before removing a favourite. OK passes the stop's getAtcoCode() to the presenter's
     * remove hook if it has one. requireActivity throws IllegalStateException when the fragment is
     * not attached.
     */
    public final void confirmRemoval(@NotNull final BusStop busStop) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.requireActivity());
        builder.setTitle(R.string.favourite_remove_confirm_title);
        builder.setMessage((CharSequence)this.requireActivity().getString(R.string.favourite_remove_confirm_message, new Object[]{busStop.name()}));
        builder.setPositiveButton(R.string.generic_ok, (DialogInterface.OnClickListener)(new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                Function1<String, Unit> onRemove = BusStopListFragment.this.getPresenter().getOnRemoveBusStop();
                if (onRemove != null) {
                    onRemove.invoke(busStop.getAtcoCode());
                }

            }
        }));
        // A null listener makes Cancel simply dismiss the dialog.
        builder.setNegativeButton(R.string.generic_cancel, (DialogInterface.OnClickListener)null);
        builder.show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops cached views from the destroyed hierarchy, so later lookups resolve against the
        // new one.
        this.refreshView();
    }

    /**
     * Looks the id up in the cache and falls back to findViewById, storing the result. Returns
     * null when the fragment has no view. A miss that finds nothing stores null, and the next call
     * looks the id up again.
     */
    public View findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap<>();
        }

        View view = this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void refreshView() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Both lazies defer calls to subclass methods until their first getValue.
     */
    public BusStopListFragment() {
        this.adapterLazy = LazyKt.lazy(new Function0<BusStopAdapter>() {
            @NotNull
            @Override
            public final BusStopAdapter invoke() {
                return new BusStopAdapter(BusStopListFragment.this.getMode(), BusStopListFragment.this.getPresenter());
            }
        });

        this.presenterLazy = LazyKt.lazy(new Function0<BusStopListPresenter<?>>() {
            @NotNull
            @Override
            public final BusStopListPresenter<?> invoke() {
                return BusStopListFragment.this.createPresenter();
            }
        });
    }

    /**
     * The first call builds the adapter, which in turn forces creation of the presenter.
     */
    @NotNull
    protected final BusStopAdapter getAdapter() {
        return this.adapterLazy.getValue();
    }
}
