/*
 * An RxJava error callback that logs every throwable it receives at Timber's error level.
 */
package com.evvalio.tickets.ui.bottombarnavigation.busroutes

import io.reactivex.functions.Consumer
import timber.log.Timber

internal object RouteErrorLogger : Consumer<Throwable?> {
    override fun accept(t: Throwable?) {
        Timber.e(t)
    }
}
