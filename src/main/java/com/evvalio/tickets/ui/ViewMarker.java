/*
 * Declares nothing; it bounds the view type that BasePresenter holds.
 */
package com.evvalio.tickets.ui;

public interface ViewMarker {
}
