package com.evvalio.tickets.ui.bottombarnavigation.journey.search;

// Switch table over SearchSource, as used by a Kotlin "when" expression
public final class SearchSourceMapping {
    /**
     * Indexed by ordinal. SUGGESTION stays 0, so it matches no case and falls to the default
     * branch.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[SearchSource.values().length];

    static {
        $EnumSwitchMapping$0[SearchSource.RECENT.ordinal()] = 1;
        $EnumSwitchMapping$0[SearchSource.FAVOURITE.ordinal()] = 2;
    }
}
