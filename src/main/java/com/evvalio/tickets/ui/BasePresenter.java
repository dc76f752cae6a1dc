/*
 * Keeps the view reference and two groups of RxJava subscriptions for a presenter: one tied to the
 * view and one tied to the start-stop window.
 */
package com.evvalio.tickets.ui;

public abstract class BasePresenter<T extends ViewMarker> implements Presenter {
    private io.reactivex.disposables.CompositeDisposable lifecycleDisposables;
    private io.reactivex.disposables.CompositeDisposable viewDisposables;
    private T view;

    protected final io.reactivex.disposables.CompositeDisposable getLifecycleDisposables() {
        return lifecycleDisposables;
    }

    protected final io.reactivex.disposables.CompositeDisposable getViewDisposables() {
        return viewDisposables;
    }

    protected final T getView() {
        return view;
    }

    protected BasePresenter(T view) {
        super();
        this.view = view;
        this.viewDisposables = new io.reactivex.disposables.CompositeDisposable();
        this.lifecycleDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void clearViewSubscriptions() {
        // clear leaves the container usable, unlike dispose, so view subscriptions can be added
        // again after the view is rebuilt.
        viewDisposables.clear();
    }

    @Override
    public void onStart() {
        // Replaced because onStop disposed the old group, and a disposed group disposes anything
        // added to it afterwards.
        this.lifecycleDisposables = new io.reactivex.disposables.CompositeDisposable();
    }

    @Override
    public void onStop() {
        this.lifecycleDisposables.dispose();
    }

    @Override
    public void detachView() {
        // After this call getView returns null. Subclasses must check it before use.
        this.view = null;
    }
}
