/*
 * Declares two data-free event types for the stop list, one for a refresh and one for clearing.
 */
package com.evvalio.tickets.events;

import com.evvalio.tickets.ui.common.EventBus;

public final class StopListEvents extends EventBus {

    public static final class ListRefreshed {
    }

    public static final class ListCleared {
    }
}
