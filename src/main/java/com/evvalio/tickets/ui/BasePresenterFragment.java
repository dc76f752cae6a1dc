package com.evvalio.tickets.ui;

import app.common.core.ui.base.BaseFragment;

/**
 * Forwards this fragment's lifecycle calls to the presenter and holds the fragment's own
 * disposables.
 */
public abstract class BasePresenterFragment<T extends Presenter> extends BaseFragment implements ViewMarker {
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    protected final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    protected abstract T getPresenter2();

    public abstract void refreshView();

    @Override
    public void U0() {
        // View subscriptions are cleared before super runs and before the view is refreshed.
        this.getPresenter2().clearViewSubscriptions();
        super.U0();
        this.refreshView();
    }
    
    @Override
    public void V0() {
        // The presenter's view reference is dropped before super runs.
        this.getPresenter2().detachView();
        super.V0();
    }
    
    @Override
    public void Y0() {
        // Replaced on every start, because Z0 disposed the previous one.
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        getPresenter2().onStart();
        super.Y0();
    }
    
    @Override
    public void Z0() {
        // Disposed before the presenter is told to stop.
        this.disposables.dispose();
        this.getPresenter2().onStop();
        super.Z0();
    }
}
