package com.evvalio.tickets.ui.views;

// Maps Mode ordinals to switch case numbers
public final class ModeSwitchMap {
   /**
    * Indexed by Mode ordinal: FAVOURITE holds 1, NEARBY holds 2, and any other entry stays 0.
    */
   public static final int[] $EnumSwitchMapping$0 = new int[BusStopView.Mode.values().length];

   static {
      $EnumSwitchMapping$0[BusStopView.Mode.FAVOURITE.ordinal()] = 1;
      $EnumSwitchMapping$0[BusStopView.Mode.NEARBY.ordinal()] = 2;
   }
}
