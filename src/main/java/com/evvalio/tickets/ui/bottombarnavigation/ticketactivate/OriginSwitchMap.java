/*
 * Maps each ActivationOrigin ordinal to a case number, 1 for CHECKOUT and 2 for TICKET_LIST, in
 * two identical tables; a new enum constant would map to 0 until it is listed.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

public final class OriginSwitchMap {
    public static final int[] $EnumSwitchMapping$0 = new int[ActivationOrigin.values().length];
    public static final int[] $EnumSwitchMapping$1;

    static {
        $EnumSwitchMapping$0[ActivationOrigin.CHECKOUT.ordinal()] = 1;
        $EnumSwitchMapping$0[ActivationOrigin.TICKET_LIST.ordinal()] = 2;
        $EnumSwitchMapping$1 = new int[ActivationOrigin.values().length];
        $EnumSwitchMapping$1[ActivationOrigin.CHECKOUT.ordinal()] = 1;
        $EnumSwitchMapping$1[ActivationOrigin.TICKET_LIST.ordinal()] = 2;
    }
}
