/*
 * Five overloads give the same threading to each RxJava source type (Observable, Single, Maybe,
 * Flowable and Completable), so callers can chain applySchedulers onto whatever type a call
 * returns.
 */
package com.evvalio.tickets.rx;

import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.Single;

// Subscribes on a background scheduler and delivers results on the Android main thread.
public final class SchedulersKt {
    /**
     * subscribeOn runs the subscription and upstream work on the io pool. observeOn then moves
     * every later signal to the main thread, including errors and completion, so subscribers below
     * this call may touch views. Operators chained after applySchedulers also run on the main
     * thread.
     */
    public static final <T> Observable<T> applySchedulers(Observable<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    public static final <T> Single<T> applySchedulers(Single<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    public static final <T> Maybe<T> applySchedulers(Maybe<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    public static final <T> Flowable<T> applySchedulers(Flowable<T> $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
    
    public static final io.reactivex.Completable applySchedulers(io.reactivex.Completable $this$applyWebSchedulers) {
        return $this$applyWebSchedulers.subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
