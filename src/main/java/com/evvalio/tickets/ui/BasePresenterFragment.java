/*
 * Fragment base that forwards its lifecycle to its presenter and keeps its own subscription group
 * for the start-stop window.
 */
package com.evvalio.tickets.ui;

import app.common.core.ui.base.BaseFragment;

public abstract class BasePresenterFragment<T extends Presenter> extends BaseFragment implements ViewMarker {
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    protected final io.reactivex.disposables.CompositeDisposable getDisposables() {
        return this.disposables;
    }

    protected abstract T getPresenter();

    public abstract void refreshView();

    @Override
    public void onDestroyView() {
        // View subscriptions are cleared before the view is torn down, so no callback reaches a
        // destroyed view. refreshView runs after super.
        this.getPresenter().clearViewSubscriptions();
        super.onDestroyView();
        this.refreshView();
    }
    
    @Override
    public void onDetach() {
        this.getPresenter().detachView();
        super.onDetach();
    }
    
    @Override
    public void onStart() {
        // Replaced on every start, because onStop disposed the previous one.
        this.disposables = new io.reactivex.disposables.CompositeDisposable();
        getPresenter().onStart();
        super.onStart();
    }
    
    @Override
    public void onStop() {
        // The fragment's group is disposed before the presenter's, and both before super.onStop.
        this.disposables.dispose();
        this.getPresenter().onStop();
        super.onStop();
    }
}
