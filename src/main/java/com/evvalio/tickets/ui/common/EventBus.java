/*
 * Relays posted objects to every current subscriber of observe(); posts made while nobody
 * subscribes are dropped rather than buffered.
 */
package com.evvalio.tickets.ui.common;

import androidx.annotation.NonNull;

import com.jakewharton.rxrelay2.PublishRelay;
import com.jakewharton.rxrelay2.Relay;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;

public class EventBus {

    private final Relay<Object> bus = PublishRelay.create().toSerialized();

    private final boolean hasObservers(){
        return bus.hasObservers();
    }

    public final void post(@NonNull Object o){
        if(hasObservers()){
            bus.accept(o);
        }
    }

    @NonNull
    public final Flowable<Object> observe(){
        // LATEST keeps only the newest undelivered event for a slow subscriber and discards older
        // ones.
        return bus.toFlowable(BackpressureStrategy.LATEST);
    }
}
