package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

import io.reactivex.functions.Function;

// Turns the text change events of the search field into plain strings
final class TextMapper implements Function<CharSequence, String> {
    /**
     * Shared instance with no state.
     */
    public static final TextMapper INSTANCE = new TextMapper();

    @Override
    public String apply(CharSequence it) {
        return toText(it);
    }

    public final String toText(CharSequence it) {
        // A null text throws a NullPointerException here.
        return it.toString();
    }

    TextMapper() {
    }
}
