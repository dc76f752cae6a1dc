package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import com.evvalio.tickets.data.model.ConfigType;

/**
 * Maps each {@link ConfigType} ordinal to the case index used when switching over config types.
 */
public final class ConfigTypeMappings {
  /**
   * Indexed by ordinal. Constants without an entry below keep 0, which matches none of the case
   * values 1 to 4.
   */
  public static final int[] $EnumSwitchMapping$0 = new int[ConfigType.values().length];

  static {
    $EnumSwitchMapping$0[ConfigType.PASSENGER_TYPE.ordinal()] = 1;
    $EnumSwitchMapping$0[ConfigType.ZONE.ordinal()] = 2;
    $EnumSwitchMapping$0[ConfigType.VALIDITY.ordinal()] = 3;
    $EnumSwitchMapping$0[ConfigType.MODE.ordinal()] = 4;
  }
}
