package com.evvalio.tickets.ui;

public abstract class BaseLoadFragment<T extends Presenter> extends BasePresenterFragment<T> {
    @Override
    public abstract void refreshView();
    
    @Override
    public void U0() {
        // super.U0 already calls refreshView, so it runs twice here.
        super.U0();
        refreshView();
    }
}
