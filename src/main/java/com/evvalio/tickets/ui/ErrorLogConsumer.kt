/*
 * Logs every Throwable it receives as an error through Timber.
 */
package com.evvalio.tickets.ui

import io.reactivex.functions.Consumer
import timber.log.Timber

class ErrorLogConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        Timber.e(throwable)
    }
}
