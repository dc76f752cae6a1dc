package com.evvalio.tickets.ui;

public abstract class BaseLoadFragment<T extends Presenter> extends BasePresenterFragment<T> {
    @Override
    public abstract void refreshView();
    
    @Override
    public void onDestroyView() {
        // super.onDestroyView already calls refreshView, so it runs twice here.
        super.onDestroyView();
        refreshView();
    }
}
