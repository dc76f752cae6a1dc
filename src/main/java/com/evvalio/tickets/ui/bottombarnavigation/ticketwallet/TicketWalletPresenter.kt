/*
 * Shows the user's ticket wallet. It reads tickets from the local cache, reloads them from the
 * account when online, sorts them into active, inactive and archived sections, and pushes those to
 * the view. A self-rescheduling handler redraws the sections every 20 seconds. After
 * onViewCreated, changes in connectivity, login state and bus events trigger reloads. A network
 * load saves the tickets stamped with the current time and then re-reads the cache, so the display
 * always comes from cached data. While a network load runs, the loading flag holds back reloads
 * driven by connectivity and login changes.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet

import android.app.Application
import android.os.Handler
import com.f2prateek.rx.preferences2.Preference
import com.evvalio.tickets.R
import com.evvalio.tickets.analytics.AppHolder
import com.evvalio.tickets.analytics.BusServices
import com.evvalio.tickets.analytics.ConnectivityServices
import com.evvalio.tickets.analytics.ManagerServices
import com.evvalio.tickets.analytics.PreferencesProvider
import com.evvalio.tickets.analytics.WotdPrefs
import com.evvalio.tickets.events.StopListEvents
import com.evvalio.tickets.data.model.Ticket
import com.evvalio.tickets.data.model.TicketClick
import com.evvalio.tickets.data.model.TicketType
import com.evvalio.tickets.data.source.AccountRepository
import com.evvalio.tickets.data.source.AuthTokenSource
import com.evvalio.tickets.data.source.ConfigRepository
import com.evvalio.tickets.ui.BasePresenter
import com.evvalio.tickets.util.ConnectivityMonitor
import com.evvalio.tickets.util.DateUtils
import com.evvalio.tickets.util.PairFunction
import com.evvalio.tickets.util.rx.applySchedulers
import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import timber.log.Timber
import java.util.Collections

class TicketWalletPresenter @JvmOverloads constructor(
    ticketWalletView: TicketWalletScreen,
    private val rxConnectivity: ConnectivityMonitor = ConnectivityServices.INSTANCE.rxConnectivity,
    private val application: Application = AppHolder.application,
    private val accountManager: AccountRepository = ManagerServices.INSTANCE.accountManager,
    private val ticketsManager: ConfigRepository = ManagerServices.INSTANCE.ticketsManager,
    private val wotdManager: AuthTokenSource = WotdPrefs.INSTANCE.wotdManager,
    private val userIdPreference: Preference<String> = PreferencesProvider.instance.userId,
    private val rxBusTickets: StopListEvents = BusServices.INSTANCE.busTickets) : BasePresenter<TicketWalletScreen>(ticketWalletView), TicketWalletViewContract {
  /**
   * This is a menu link title matched in onBlockedDialogDismissed, not an address.
   */
  private val supportUrl = "supportUrl"
  /**
   * A no-argument Handler binds to the creating thread's Looper, so the presenter must be built on
   * a Looper thread and every redraw runs there.
   */
  private val handler = Handler()
  /**
   * The runnable schedules its next run before it renders, so redraws repeat every 20 seconds
   * until clearViewSubscriptions removes it.
   */
  private val refreshRunnable = object : Runnable {
    override fun run() {
      handler.postDelayed(this, 1000 * 20L) // 20 seconds
      renderTicketSections()
    }
  }

  /**
   * This is a snapshot at construction; the connectivity subscription keeps it current afterwards.
   */
  private var online = rxConnectivity.isConnected()
  /**
   * blockingFirst holds the constructing thread until the login state emits its first value.
   */
  private var loggedIn = accountManager.observeLoginState().blockingFirst()
  private var loading = false
  /**
   * Each successful load replaces this list as a whole, and renderTicketSections reads it.
   */
  private var tickets = mutableListOf<Ticket>()
  /**
   * This holds the ticket that is waiting on camera permission, for onCameraPermissionResult to
   * open.
   */
  private var selectedTicket: Ticket? = null


  /**
   * Removing pending callbacks first keeps two redraw cycles from running at once; a delay of 0
   * renders on the next loop pass and restarts the 20-second cycle.
   */
  private fun postDisplayUpdate() {
    handler.removeCallbacks(refreshRunnable)
    handler.postDelayed(refreshRunnable, 0)
  }

  /**
   * blockingGet returns straight away because these streams have no scheduler and iterate
   * in-memory lists on the calling thread.
   */
  private fun renderTicketSections() {
    val archived = tickets.filter { it.isArchived }
    val archTickets = countByTicketId(archived).blockingGet()

    val active = tickets.filter { it.isActiveOrBlocked }
    val activeTickets = countByTicketId(active).blockingGet()

    val inactive = tickets.filter { it.isInactive }
    val inactiveTickets = countByTicketType(inactive).blockingGet()

    Timber.d("displaying tickets: active %d, inactive %d, archived %d",
        activeTickets.size,
        inactiveTickets.size,
        archTickets.size)

    view?.showTicketSections(activeTickets, inactiveTickets, archTickets, loggedIn)
    // An active ticket last stamped more than 24 hours ago prompts a retry; a null lastUpdated
    // counts as fresh.
    val needRefresh = tickets.any { it.isActive && it.lastUpdated?.let { lastUpdated -> !DateUtils.isWithinHoursAgo(lastUpdated, 24) } ?: false }
    if (needRefresh)
      view?.showRetry()
  }

  /**
   * Tickets are grouped by ticketId, and each group becomes one entry keyed by its
   * earliest-expiring ticket, with the group size as the value. For example, three tickets with
   * one id expiring at 5, 3 and 9 give the key of the one expiring at 3, with value 3.
   */
  private fun countByTicketId(tickets: List<Ticket>): Single<Map<Ticket, Int>> {
    return Flowable
        .fromIterable(tickets)
        .toMultimap { it.ticketId }
        .flatMap { x -> Observable
            .fromIterable(x.values)
            .toMap(
                // for each ticketId take the ticket with the earliest expires date.
                { it -> it.sortedWith(Comparator { o1, o2 -> compareValues(o1.expiresDate, o2.expiresDate) }).first() },
                { it.size }
            )
        }
  }

  /**
   * This works like countByTicketId but groups by ticketTypeId, so inactive tickets of one type
   * collapse into one entry with a count.
   */
  private fun countByTicketType(tickets: List<Ticket>): Single<Map<Ticket, Int>> {
    return Flowable
        .fromIterable(tickets)
        .toMultimap { it.ticketTypeId }
        .flatMap { x -> Flowable
            .fromIterable(x.values)
            .toMap(
                // for each ticket type take the ticket with the earliest expires date.
                { it -> it.sortedWith(Comparator { o1, o2 -> compareValues(o1.expiresDate, o2.expiresDate) }).first() },
                { it.size }
            )
        }
  }



  /**
   * combineLatest emits again whenever either the account tickets or the ticket-type map emits, so
   * each new emission repeats the attach, save and cache-read steps.
   */
  private fun loadTickets() {
    loading = true
    Flowable
        .combineLatest(accountManager.tickets.toFlowable(),
            ticketsManager.getTicketTypesById(),
            PairFunction())
        .flatMap { x ->
          // load ticket types
          Flowable
              .fromIterable(x.first)
              .map {
                // A ticket whose type id is missing from the map gets a default-built TicketType
                // instead of null.
                val ticketType = x.second[it.ticketTypeId] ?: TicketType.Builder().build()
                it.setTicketType(ticketType)
              }
              .toList().toFlowable()
        }
        .map { tickets ->
          val now = System.currentTimeMillis()
          // This stamp is the lastUpdated that renderTicketSections checks against the 24-hour
          // window.
          val ticketsToSave = tickets.map { it.copy(lastUpdated = now) }.toList()
          // The save is keyed by the stored user id; the next step ignores its result and reads
          // the cache back.
          ticketsManager.saveTickets(ticketsToSave, userIdPreference.get())
        }
        .flatMap {
          // load tickets
          ticketsManager.getCachedTickets()
        }
        .applySchedulers()
        .subscribe(
            {
              // Success clears loading only after the redraw is posted, while failure clears it
              // and stops the refresh indicator.
              tickets = it.toMutableList()
              postDisplayUpdate()
              loading = false
            },
            {
              Timber.d(it, "error getting tickets")
              loading = false
              view?.setRefreshing(false)
            })
        .addTo(viewDisposables)
  }

  /**
   * Cached tickets are shown without a network call; on failure the previous list stays and only
   * the buttons are updated.
   */
  private fun loadCachedTickets() {
    ticketsManager
        .getCachedTickets()
        .applySchedulers()
        .subscribe(
            {
              tickets = it.toMutableList()
              postDisplayUpdate()
            },
            {
              view?.setButtonsEnabled(online, loggedIn)
              Timber.d(it, "error getting cached tickets")

            })
        .addTo(viewDisposables)
  }

  private fun refreshWotd() {
    wotdManager.invalidateToken()
  }

  private fun subscribeToUpdates() {
    Timber.d("TicketWalletpresenter INIT")
    rxConnectivity
        .observeConnectivity()
        .applySchedulers()
        .subscribe(
            {
              val wasOnline = online
              online = it
              // A reload happens only on an offline-to-online change while nothing is loading;
              // going offline falls back to the cached path.
              if (!loading && !wasOnline && online) {
                view?.hideLoading()
                refreshAccountAndTickets(true)
              } else if (!online) {
                fetchTickets()
              }
            },
            {
              Timber.d(it, "error getting connectivityStatus")
            })
        .addTo(viewDisposables)

    accountManager
        .observeLoginState()
        .applySchedulers()
        .subscribe(
            {
              val wasLoggedIn = loggedIn
              loggedIn = it
              // Logging in or out reloads the wallet, unless a load is already running.
              if (!loading && wasLoggedIn != loggedIn) { // refresh if we are logged in/logged out.
                refreshAccountAndTickets(true)
              }
            },
            {
              Timber.d(it, "error getting isLoggedIn")
            })
        .addTo(viewDisposables)
     // This stream has no applySchedulers, so its handler runs on whatever thread the bus emits
     // on.
     rxBusTickets
        .observe()
        .subscribe({
          // Any other event type is ignored.
          if (it is StopListEvents.ListRefreshed) {
            refreshAccountAndTickets(true)
          }
        }, {
          Timber.d(it, "error refreshing wallet screen")
        })
    .addTo(viewDisposables)
  }

  /**
   * There are three cases: with no stored user id and no connection, an empty wallet is shown;
   * with no id but a connection, the account is fetched and its id stored before the cache is
   * read; otherwise the cache is read directly.
   */
  private fun fetchTickets() {
    if (!userIdPreference.isSet() && !online) {
      view?.setButtonsEnabled(online, loggedIn)
      tickets = Collections.emptyList()
      postDisplayUpdate()
      return
    } else if (!userIdPreference.isSet() && online) {
      accountManager
          .getUserAccount()
          .applySchedulers()
          .subscribe(
              {
                userIdPreference.set(it.userId)
                loadCachedTickets()
              },
              {
                Timber.d(it, "error getting userAccount")
                loadCachedTickets() // no account (never signed in): the wallet shows its signed-out state
              })
          .addTo(viewDisposables)
    } else {
      loadCachedTickets()
    }
  }

  /**
   * Cached tickets are requested first so the screen fills before any network reload, and the
   * update streams are subscribed last.
   */
  fun onViewCreated() {
    fetchTickets()
    if (online) {
      refreshAccountAndTickets(true)
      refreshWotd()
    }
    subscribeToUpdates()
  }

  /**
   * The contact-form resource is used when no link has the supportUrl title or when the link
   * request fails.
   */
  fun onBlockedDialogDismissed() {
    ticketsManager
        .getMenuLinks()
        .applySchedulers()
        .subscribe(
            {
              val link = it.firstOrNull { it.title == supportUrl }
              val url = link?.url ?: application.getString(R.string.url_contact_form)
              view?.openWebPage(url)
            },
            {
              view?.openWebPage(application.getString(R.string.url_contact_form))
            }
        )
        .addTo(viewDisposables)
  }

  override fun onOfflineTicketClicked() {
    view?.showRetry()
  }

  fun onBuyTicketsClicked() {
    view?.openFindTicket()
  }

  override fun onBlockedTicketClicked() {
    view?.showBlockedDialog()
  }

  fun onBlockedDialogConfirmed() {
    view?.dialSupport()
  }

  fun onClaimVoucherClicked() {
    view?.openClaimVoucher()
  }

  override fun onTicketDetailsClicked(ticket: Ticket) {
    // TicketClick.toAction picks one action per ticket, and each branch hands a single view call
    // or dialog to the screen.
    when (TicketClick.toAction(ticket)) {
      TicketClick.SHOW_BOARDING_PASS -> {
        view?.run {
          if (hasCameraPermission()) {
            openBoardingPass(ticket)
          } else {
            // The ticket is kept so that a later grant can open it once permission arrives.
            selectedTicket = ticket
            requestCameraPermission()
          }
        }
      }
      TicketClick.ACTIVATE_TICKET -> {
        view?.showActivateDialog(ticket)
      }
      TicketClick.BUY_AGAIN -> {
        view?.showBuyFlow(ticket.ticketType!!)
      }
      TicketClick.ERROR_INVALID_DATA_INTEGRITY -> {
        Timber.d("An invalid ticket, this is data")
      }
      TicketClick.ERROR_HAS_EXPIRED -> {
        view?.openExpiredPass(ticket)
      }
      TicketClick.ERROR_INVALID_TIME_PERIOD -> {
        view?.showInvalidTicketDialog()
      }
    }
  }

  /**
   * Only true opens the boarding pass for the kept ticket; false and null do nothing.
   */
  fun onCameraPermissionResult(loggedIn: Boolean?) {
    if (loggedIn == true) {
      view?.openBoardingPass(selectedTicket!!)
    }
  }

  /**
   * This does nothing while offline; otherwise it shows the refresh indicator and makes sure a
   * user id is stored before loadTickets runs.
   */
  private fun refreshAccountAndTickets(refreshing: Boolean) {
    if (!online) {
      return
    }
    view?.setRefreshing(refreshing)
    if (!userIdPreference.isSet() && online) {
      accountManager
          .getUserAccount()
          .applySchedulers()
          .subscribe(
              {
                userIdPreference.set(it.userId)
                loadTickets()
              },
              {
                Timber.d(it, "error getting userAccount")
                // If the account fetch fails, no reload follows, so the indicator is turned off
                // here.
                view?.setRefreshing(false)
              })
          .addTo(viewDisposables)
    } else {
      loadTickets()
    }
  }

  override fun onShowTicketClicked(ticket: Ticket) {
    view?.openTicketDetails(ticket)
  }

  override fun clearViewSubscriptions() {
    Timber.d("Being destroyed")
    // The redraw timer is not a disposable, so it has to be removed here or it would keep
    // rendering after the view's subscriptions are cleared.
    handler.removeCallbacks(refreshRunnable)
    super.clearViewSubscriptions()
  }
}
