/*
 * Contract for anything that can reload its data on demand.
 */
package com.evvalio.tickets.repository;

public interface Refreshable {
    void refresh();
}
