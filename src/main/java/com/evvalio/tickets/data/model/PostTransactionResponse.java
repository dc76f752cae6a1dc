/*
 * Common type for the success and error transaction responses. It declares no members, so a holder
 * has to check the concrete class before reading any field.
 */
package com.evvalio.tickets.data.model;

public interface PostTransactionResponse {
}
