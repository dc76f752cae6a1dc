package com.evvalio.tickets.data.model.templates;

/**
 * The error body the backend shares across calls. TicketRepositoryImpl only checks that a converter
 * can be built for it and reads none of its fields.
 */
public final class SharedErrorResponse {
}
