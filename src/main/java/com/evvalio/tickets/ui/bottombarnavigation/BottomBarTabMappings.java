/*
 * Holds three lookup arrays that map each BottomBarPresenterImpl.Tab ordinal to a 1-based branch
 * number, JOURNEY to 1 and TICKETS to 2.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

/**
 * Ordinal lookup tables for switches over {@link BottomBarPresenterImpl.Tab}.
 */
public final class BottomBarTabMappings {
    /**
     * Sized from values(), so a constant added to Tab gets a slot that keeps 0 unless the static
     * block sets it.
     */
    public static final int[] $EnumSwitchMapping$0 = new int[BottomBarPresenterImpl.Tab.values().length];
    public static final int[] $EnumSwitchMapping$1;
    public static final int[] $EnumSwitchMapping$2;

    static {
        $EnumSwitchMapping$0[BottomBarPresenterImpl.Tab.JOURNEY.ordinal()] = 1;
        $EnumSwitchMapping$0[BottomBarPresenterImpl.Tab.TICKETS.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[BottomBarPresenterImpl.Tab.values().length];
        $EnumSwitchMapping$1[BottomBarPresenterImpl.Tab.JOURNEY.ordinal()] = 1;
        $EnumSwitchMapping$1[BottomBarPresenterImpl.Tab.TICKETS.ordinal()] = 2;
        $EnumSwitchMapping$2 = new int[BottomBarPresenterImpl.Tab.values().length];
        $EnumSwitchMapping$2[BottomBarPresenterImpl.Tab.JOURNEY.ordinal()] = 1;
        $EnumSwitchMapping$2[BottomBarPresenterImpl.Tab.TICKETS.ordinal()] = 2;
    }
}
