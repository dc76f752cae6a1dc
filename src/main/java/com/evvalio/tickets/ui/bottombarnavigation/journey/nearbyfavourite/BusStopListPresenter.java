/*
 * Shared presenter base for the bus stop lists, acting as the rows' callback. A row tap becomes a
 * StopSelected event on the map event bus, and a location permission request posts a DismissEvent.
 * The rename and remove hooks default to null, so subclasses opt in by overriding them.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import com.evvalio.tickets.events.MapEvents;
import com.evvalio.tickets.data.model.BusStop;
import com.evvalio.tickets.ui.BasePresenter;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

public abstract class BusStopListPresenter<T extends BusStopListView> extends BasePresenter<T> implements BusStopListScreen {
    private final MapEvents rxBus;


    @NotNull
    @Override
    public Function1<BusStop, Unit> getDetailsListener() {
        // Each call returns a fresh handler; Lambda's super(1) records an arity of one.
        class BusStopClickHandler extends Lambda<Unit> implements Function1<BusStop, Unit> {
            @Override
            public Unit invoke(BusStop busStop) {
                this.handle(busStop);
                return Unit.INSTANCE;
            }

            public final void handle(@NotNull BusStop busStop) {
                // Posts first and then notifies the subclass, so onSelectionChanged runs after
                // post returns.
                BusStopListPresenter.this.getRxBus().post(new MapEvents.StopSelected(busStop));
                BusStopListPresenter.this.onSelectionChanged();
            }

            BusStopClickHandler() {
                super(1);
            }
        }

        return new BusStopClickHandler();
    }


    public void requestLocationPermission() {
        this.rxBus.post(new MapEvents.DismissEvent());
    }

    public abstract void onSelectionChanged();

    /**
     * Takes a stop's getAtcoCode(); the fragment checks for null before invoking it.
     */
    @Nullable
    public Function1<String, Unit> getOnRemoveBusStop() {
        return null;
    }

    @Nullable
    public Function2<BusStop, String, Unit> getOnRenameBusStop() {
        return null;
    }



    @Nullable
    @Override
    public Function1<BusStop, Unit> getRemoveListener() {
        return null;
    }

    @Nullable
    @Override
    public Function1<BusStop, Unit> getRenameListener() {
        return null;
    }


    @NotNull
    protected final MapEvents getRxBus() {
        // Exposes the bus so subclasses post to the same instance given to the constructor.
        return this.rxBus;
    }

    public BusStopListPresenter(@NotNull T view, @NotNull MapEvents rxBusMap) {
        super(view);
        this.rxBus = rxBusMap;
    }
}
