package com.evvalio.tickets.ui;

public abstract class BasePresenter<T extends ViewMarker> implements Presenter {
    private j.c.e0.b lifecycleDisposables;
    private j.c.e0.b viewDisposables;
    private T view;

    protected final j.c.e0.b getLifecycleDisposables() {
        return lifecycleDisposables;
    }

    protected final j.c.e0.b getViewDisposables() {
        return viewDisposables;
    }

    protected final T getView2() {
        return view;
    }

    /**
     * Both disposable sets are ready from construction, so onStop before any onStart still has
     * something to dispose.
     */
    protected BasePresenter(T view) {
        super();
        this.view = view;
        this.viewDisposables = new j.c.e0.b();
        this.lifecycleDisposables = new j.c.e0.b();
    }

    @Override
    public void clearViewSubscriptions() {
        // viewDisposables is never replaced, so this container is reused on every clear.
        viewDisposables.a();
    }

    @Override
    public void onStart() {
        // Replaced on each start, because onStop disposed the previous set.
        this.lifecycleDisposables = new j.c.e0.b();
    }

    @Override
    public void onStop() {
        this.lifecycleDisposables.dispose();
    }

    @Override
    public void detachView() {
        // After this call getView2 returns null. Subclasses must check it before use.
        this.view = null;
    }
}
