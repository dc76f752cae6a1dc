package com.evvalio.tickets.data.manager.interfaces

import io.reactivex.Completable

/**
 * The ticket configuration as the application sees it: synced from the server at start.
 */
interface TicketsManager {
    fun clearCache(): Completable
}
