/*
 * Base activity that ties a presenter of type T to the activity lifecycle and tells the
 * application when the activity starts and stops. The presenter is lateinit and is never set here,
 * so a subclass must assign it before onStart or onDestroy runs. Subscriptions added to
 * disposables live from onStart to onStop.
 */
package com.evvalio.tickets.ui

import android.os.Bundle
import com.evvalio.tickets.EvvaLioApp
import io.reactivex.disposables.CompositeDisposable

abstract class BasePresenterActivity<T : Presenter> : com.trello.rxlifecycle3.components.support.RxAppCompatActivity(), ViewMarker {

    protected var disposables: CompositeDisposable = CompositeDisposable()
        private set
    protected lateinit var presenter: T

    /**
     * Only calls super; creating the presenter is left to subclasses.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        presenter.clearViewSubscriptions()
        super.onDestroy()
    }

    override fun onStart() {
        // A new CompositeDisposable is needed on each start because the one disposed in onStop
        // would dispose at once anything added to it later.
        disposables = CompositeDisposable()
        presenter.onStart()
        super.onStart()

        val app = application as EvvaLioApp
        app.onActivityStarted()
    }

    override fun onStop() {
        disposables.dispose()
        presenter.onStop()
        super.onStop()

        val app = application as EvvaLioApp
        app.onActivityStopped()
    }
}
