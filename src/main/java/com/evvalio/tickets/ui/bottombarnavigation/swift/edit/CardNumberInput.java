/*
 * Link from the formatting text watcher back to the field it rewrites.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import android.text.Editable;

public interface CardNumberInput {
	Editable getCardNumberText();

	void onInputChanged();
}
