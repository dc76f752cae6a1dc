/*
 * Tags which list a selected place came from.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

public enum SearchSource {
    SUGGESTION,
    RECENT,
    FAVOURITE;

    private SearchSource() {
    }
}
