/*
 * Actions the add-card screen sends to its presenter, beyond the base Presenter ones.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import com.evvalio.tickets.ui.Presenter;

public interface AddSwiftCardPresenter extends Presenter {
	void disposeSubscriptions();

	void submitCardNumber(String str);

	void onInputChanged();

	@Override
	void onStart();
}
