/*
 * Declares no members, so all behavior comes from BasePresenterActivity.
 */
package com.evvalio.tickets.ui;

public abstract class BaseScreen<T extends Presenter> extends BasePresenterActivity<T> {
}
