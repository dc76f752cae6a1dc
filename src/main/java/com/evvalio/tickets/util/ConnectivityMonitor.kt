/*
 * Exposes the device's connection state as a stream. A receiver registered on the application
 * context pushes a fresh check into a one-slot replay subject on every connectivity broadcast, and
 * the constructor seeds it once, so a new subscriber gets the current state at once.
 */
package com.evvalio.tickets.util

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.subjects.ReplaySubject

class ConnectivityMonitor(ctx: Application) {

    private val connectivityManager: ConnectivityManager
    private val connectivitySubject: ReplaySubject<Boolean> = ReplaySubject.createWithSize(1)

    private object ConnectivityLogger : Consumer<Boolean> {
        override fun accept(isConnected: Boolean) {
        timber.log.Timber.d("User is connected: %s", isConnected)
    }
    }

    init {
        connectivityManager = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

        val intentFilter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
        ctx.registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                connectivitySubject.onNext(isConnected())
            }
        }, intentFilter)

        connectivitySubject.onNext(isConnected())

        observeConnectivity().subscribe(ConnectivityLogger)
    }

    /**
     * Each call builds a new shared chain over the subject; LATEST drops states a slow consumer
     * has not yet taken.
     */
    fun observeConnectivity(): Observable<Boolean> = connectivitySubject.toFlowable(BackpressureStrategy.LATEST).share().toObservable()

    fun isConnected(): Boolean {
        val info = connectivityManager.activeNetworkInfo
        // No active network gives null and so false; a network that is still connecting counts as
        // connected.
        return info != null && info.isConnectedOrConnecting
    }
}
