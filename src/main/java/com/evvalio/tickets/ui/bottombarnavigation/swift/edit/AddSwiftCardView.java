/*
 * Callbacks the presenter uses to update the add-card screen: loading, errors, snackbar and
 * completion.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import com.evvalio.tickets.ui.ViewMarker;

public interface AddSwiftCardView extends ViewMarker {
	void clearError();

	void onCardAdded();

	void setLoading(Boolean bool);

	void showError(int i);

	void showInvalidNumber();

	void showSnackbar(int i);
}
