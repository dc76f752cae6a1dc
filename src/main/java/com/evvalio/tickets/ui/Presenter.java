/*
 * Lifecycle hooks that screens forward to their presenter.
 */
package com.evvalio.tickets.ui;

public interface Presenter {
    void onStart();

    void onStop();

    void clearViewSubscriptions();

    void detachView();
}
