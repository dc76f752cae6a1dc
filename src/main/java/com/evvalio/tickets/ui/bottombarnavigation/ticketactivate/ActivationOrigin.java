/*
 * Names the two places a ticket activation can start from: checkout or the ticket list.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketactivate;

public enum ActivationOrigin {
    CHECKOUT,
    TICKET_LIST,
}
