/*
 * Callbacks a Swift season screen sends to its presenter, with disposeSubscriptions to cancel the
 * work that onStart begins.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.season;

import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.ui.Presenter;

public interface SwiftSeasonPresenter extends Presenter {
    void onAddPassClicked();

    void setSwiftCard(SwiftCard swiftCard);

    @Override
    void onStart();

    void disposeSubscriptions();
}
