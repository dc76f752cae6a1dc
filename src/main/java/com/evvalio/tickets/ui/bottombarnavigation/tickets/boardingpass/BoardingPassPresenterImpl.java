/*
 * Runs a boarding-pass screen for one ticket. onTicketLoaded stores the ticket and its expiry and
 * paints the header, details and expiry date; onStart then starts a one-second countdown to that
 * expiry, a periodic screen refresh and a word-of-the-day load; onLocationReceived reports the
 * location together with the ticket id. The stored ticket and expiry are shared state, and both
 * the countdown and the location report read them without a null check, so onTicketLoaded must run
 * before the first countdown tick and before any location arrives. The timer and word
 * subscriptions live in the lifecycle disposables and the tracking call in the view disposables.
 * Once the ticket has expired, the countdown disposes the lifecycle set and shows the expired
 * state.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass;

import android.app.Application;
import android.graphics.Color;
import android.location.Location;

import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.ManagerServices;
import com.evvalio.tickets.analytics.WotdPrefs;
import com.evvalio.tickets.analytics.AppHolder;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.LatLong;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.data.source.AuthTokenSource;
import com.evvalio.tickets.data.source.AccountRepository;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.AppHelper;
import com.evvalio.tickets.util.DateUtils;
import com.evvalio.tickets.rx.SchedulersKt;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;
import io.reactivex.schedulers.Timed;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.joda.time.DateTime;
import org.joda.time.Period;

public final class BoardingPassPresenterImpl extends BasePresenter<BoardingPassView> implements BoardingPassPresenter {
    /**
     * Alpha of 200, combined with the header colour through AppHelper.withAlpha.
     */
    private final int alpha;
    private Ticket ticket;
    /**
     * Period of the countdown ticks (1000 ms), not of refreshScreen.
     */
    private final long refreshIntervalMillis;
    private DateTime ticketExpiryDate;
    private final AccountRepository accountManager;
    /**
     * Period of the refreshScreen calls, read once from an integer resource in the constructor.
     */
    private final long forceTerminateMillis;
    /**
     * Not final; the error and completion paths of the word subscription call invalidateToken on
     * it.
     */
    private AuthTokenSource wotdManager;

    @Override
    public void onTicketLoaded(Ticket ticketIn) {
        this.ticket = ticketIn;
        // ticketIn and its ticket type must be non-null, since both are dereferenced without
        // checks.
        TicketType ticketType = this.ticket.getTicketType();
        ZoneTypeConf headerZone = ticketType.getZone();
        // Color.parseColor throws IllegalArgumentException on an unparseable string; a missing
        // zone leaves both colours at 0 and skips setHeaderColors below.
        int headerColor = headerZone != null ? Color.parseColor(headerZone.getGradientEnd()) : 0;
        ZoneTypeConf textZone = ticketType.getZone();
        int textColor = textZone != null ? Color.parseColor(textZone.getTextColor()) : 0;
        int headerColorWithAlpha = AppHelper.INSTANCE.withAlpha(this.alpha, headerColor);
        // Stored for the countdown in onStart, which recomputes the remaining time from it on
        // every tick.
        this.ticketExpiryDate = this.ticket.getExpiresDatetime();
        BoardingPassView v = (BoardingPassView)this.getView();
        if(v != null && headerZone != null) {
            v.setHeaderColors(headerColorWithAlpha, textColor);
        }

        v = (BoardingPassView)this.getView();
        if(v != null) {
            BasicTypeConf passengerTypeConf = ticketType.getPassengerType();
            String passengerType;
            // Each detail falls back to an empty string when its config or its display text is
            // null, so showTicketDetails never receives null.
            if (passengerTypeConf == null || (passengerType = passengerTypeConf.getDisplay()) == null) {
                passengerType = "";
            }

            BasicTypeConf zoneConf = ticketType.getZone();
            String zone;
            if (zoneConf == null || (zone = zoneConf.getDisplay()) == null) {
                zone = "";
            }

            BasicTypeConf modeConf = ticketType.getMode();
            String mode;
            if (modeConf == null || (mode = modeConf.getDisplay()) == null) {
                mode = "";
            }

            BasicTypeConf validityConf = ticketType.getValidity();
            String validity;
            if (validityConf == null || (validity = validityConf.getDisplay()) == null) {
                validity = "";
            }

            v.showTicketDetails(passengerType, zone, mode, validity);
        }

        v = (BoardingPassView)this.getView();
        if(v != null) {
            v.showExpiryDate(DateUtils.INSTANCE.formatLongDate(this.ticketExpiryDate));
        }
    }

    @Override
    public void onLocationReceived(Location location) {
        // A null location is ignored; otherwise onTicketLoaded must already have set ticket, whose
        // id is sent with the coordinates.
        if(location == null) {
            return;
        }

        // The result and any error are only logged, and the subscription joins the view
        // disposables rather than the lifecycle ones, so it is not cancelled when the countdown
        // disposes the lifecycle set.
        Disposable trackSubscription = SchedulersKt.applySchedulers(this.accountManager.trackBoardingPassView(this.ticket.getTicketId(), new LatLong(location)))
                .subscribe(TrackBoardingPassSuccessLogger.INSTANCE, TrackBoardingPassErrorLogger.INSTANCE);
        DisposableKt.addTo(trackSubscription, this.getViewDisposables());
    }

    @Override
    public void onStart() {
        super.onStart();

        // startWith(0) makes the first tick fire at once instead of after 1000 ms; the Timed value
        // from timeInterval is ignored, because each tick recomputes the period from the current
        // time.
        Observable countdownInterval = Observable.interval(this.refreshIntervalMillis, TimeUnit.MILLISECONDS).startWith(Long.valueOf(0L)).timeInterval();
        Disposable subscription = SchedulersKt.applySchedulers(countdownInterval).subscribe((Consumer)(new Consumer() {
            public void accept(Object value) {
                this.accept((Timed)value);
            }

            public final void accept(Timed it) {
                Period remaining = DateUtils.INSTANCE.periodFromNow(BoardingPassPresenterImpl.this.ticketExpiryDate);
                BoardingPassView v = (BoardingPassView)BoardingPassPresenterImpl.this.getView();
                if(v != null) {
                    v.updateCountdown(remaining.getDays(), remaining.getHours(), remaining.getMinutes(), remaining.getSeconds());
                }

                // Ends the countdown only when both conditions hold on the same tick: the period's
                // seconds field is 0 and the expiry instant has passed. dispose, unlike clear,
                // leaves the composite disposed, so RxJava disposes at once anything later added
                // to that same composite; it also cancels the refresh timer and a word load still
                // in progress.
                if(remaining.getSeconds() == 0 && BoardingPassPresenterImpl.this.ticketExpiryDate.isBeforeNow()) {
                    BoardingPassPresenterImpl.this.getLifecycleDisposables().dispose();
                    v = (BoardingPassView)BoardingPassPresenterImpl.this.getView();
                    if(v != null) {
                        v.showTicketExpired(BoardingPassPresenterImpl.this.ticket);
                    }

                }

            }
        }));
        DisposableKt.addTo(subscription, this.getLifecycleDisposables());
        // There is no startWith here, so the first refreshScreen comes one full
        // forceTerminateMillis after onStart, and the next ones follow at the same period.
        Observable refreshInterval = Observable.interval(this.forceTerminateMillis, TimeUnit.MILLISECONDS).timeInterval();
        subscription = SchedulersKt.applySchedulers(refreshInterval).subscribe((Consumer)(new Consumer() {
            public void accept(Object value) {
                this.accept((Timed)value);
            }

            public final void accept(Timed it) {
                BoardingPassView v = (BoardingPassView)BoardingPassPresenterImpl.this.getView();
                if(v != null) {
                    v.refreshScreen();
                }

            }
        }));
        DisposableKt.addTo(subscription, this.getLifecycleDisposables());
        // Three outcomes: a word is shown; an error is passed to timber.log.Timber.d; completion shows the
        // no-word state. Both the error and completion callbacks invalidate the token.
        subscription = SchedulersKt.applySchedulers(this.wotdManager.getTodaysWord()).subscribe((Consumer)(new Consumer() {
            public void accept(Object value) {
                this.accept((String)value);
            }

            public final void accept(String w) {
                BoardingPassView v = (BoardingPassView)BoardingPassPresenterImpl.this.getView();
                if(v != null) {
                    v.showWordOfTheDay(w);
                }

            }
        }), (Consumer)(new Consumer() {
            public void accept(Object value) {
                this.accept((Throwable)value);
            }

            public final void accept(Throwable error) {
                timber.log.Timber.d(error, "loading todays word");
                BoardingPassPresenterImpl.this.wotdManager.invalidateToken();
            }
        }), (Action)(new Action() {
            public final void run() {
                // Logged at error level, while the error callback above logs at debug level.
                timber.log.Timber.e("no word for today");
                BoardingPassView v = (BoardingPassView)BoardingPassPresenterImpl.this.getView();
                if(v != null) {
                    v.showNoWordOfTheDay();
                }

                BoardingPassPresenterImpl.this.wotdManager.invalidateToken();
            }
        }));
        DisposableKt.addTo(subscription, this.getLifecycleDisposables());
    }

    public BoardingPassPresenterImpl(BoardingPassView view, AccountRepository accountManager, AuthTokenSource wotdManager, Application application) {
        super(view);
        this.accountManager = accountManager;
        this.wotdManager = wotdManager;
        this.alpha = 200;
        this.refreshIntervalMillis = 1000L;
        // The resource integer is treated as milliseconds, because onStart passes it to interval
        // with TimeUnit.MILLISECONDS; application must be non-null here.
        this.forceTerminateMillis = (long)application.getResources().getInteger(R.integer.boarding_pass_screen_force_terminate);
    }

    // Default-arguments constructor: each set bit of defaultsMask replaces that argument with the shared instance.
    public BoardingPassPresenterImpl(BoardingPassView view, AccountRepository accountManager, AuthTokenSource wotdManager, Application application, int defaultsMask, DefaultConstructorMarker marker) {
        // Bits 2, 4 and 8 select accountManager, wotdManager and application; for example, mask 12
        // keeps the given account manager and takes the shared word manager and the shared
        // application.
        this(view, (defaultsMask & 2) != 0 ? ManagerServices.INSTANCE.getAccountManager() : accountManager,
                (defaultsMask & 4) != 0 ? WotdPrefs.INSTANCE.getWotdManager() : wotdManager,
                (defaultsMask & 8) != 0 ? AppHolder.INSTANCE.getApplication() : application);
    }
}
