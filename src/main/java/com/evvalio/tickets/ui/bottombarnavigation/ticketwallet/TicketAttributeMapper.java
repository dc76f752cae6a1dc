package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import com.evvalio.tickets.data.model.Ticket;

import java.util.Map;

/**
 * Ticket attribute mapper for ticket wallet
 */
public interface TicketAttributeMapper {
    /**
     * The keys are fixed strings such as "stack_count", "expires.text" and "right.button.gone",
     * which view holders read back.
     */
    Map<String, String> getAttributes(Ticket ticket, int ticketStackCount);

    /**
     * The first value is the gradient start color and the second is the end color.
     */
    androidx.core.util.Pair<Integer, Integer> getColors(Ticket ticket);

    final  static class EmptyInstance {
        static final EmptyInstance instance = new EmptyInstance();

        private EmptyInstance() {}
    }


    /**
     * This is always true. Reading it makes EmptyInstance load.
     */
    public static final boolean initialized = initialize();

    // touches the companion instance so that its class gets initialized
    static boolean initialize() {
        EmptyInstance instance = EmptyInstance.instance;
        return true;
    }
}
