/*
 * Lets the user pick a ticket type, optionally for a SwiftCard carried in the launching intent.
 * onCreate creates FindTicketPresenter, sets up the toolbar and ticket list, then hands the card,
 * or null, to the presenter's onSwiftCardSelected. The presenter drives the screen back through
 * FindTicketView. showConfigTypes fills four filter spinners whose adapters report choices to the
 * presenter, showTicketTypes and clearTicketTypes fill or empty the list, and the remaining calls
 * open checkout or info screens. A tapped ticket goes to onTicketTypeSelected, and a RESULT_OK
 * reply for request code 101 finishes this screen with RESULT_OK too.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.ConfigType;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ValidityTypeConf;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info.TicketInfoActivity;
import com.evvalio.tickets.ui.views.BasicTypeAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class FindTicketActivity
    extends BaseScreen<TicketSelectionListener>
    implements FindTicketView {
  /**
   * Shared entry point for starting this screen; its constructor is private, so this is the only
   * instance.
   */
  public static final FindTicketActivity.Launcher launcher = new FindTicketActivity.Launcher();
  /**
   * The four spinner adapters stay null until showConfigTypes creates them, and each call to it
   * replaces all four.
   */
  private BasicTypeAdapter<BasicTypeConf> modeAdapter;
  private BasicTypeAdapter<BasicTypeConf> passengerTypeAdapter;
  private BasicTypeAdapter<ValidityTypeConf> validityAdapter;
  private BasicTypeAdapter<ZoneTypeConf> zoneAdapter;
  /**
   * Builds the list adapter on the first getTicketTypeAdapter() call, so onCreate and the show and
   * clear methods share one instance.
   */
  private final Lazy ticketTypeAdapterLazy$delegate =
      kotlin.LazyKt.lazy(new FindTicketActivity.AdapterInitializer());
  /**
   * Map from view id to view, created on first use by findCachedViewById.
   */
  private HashMap viewCache;

  public static final
  class Launcher {
    private Launcher() {}

    /**
     * The card travels under the "a.swift.card" key that onCreate reads back; it is not checked,
     * so a null card reaches the presenter as null. The screen is started for a result with
     * request code 102.
     */
    public final void launch(Activity context, SwiftCard swiftCard) {
      Intrinsics.checkParameterIsNotNull(context, "context");
      Intent intent = new Intent(context, FindTicketActivity.class);
      intent.putExtra("a.swift.card", swiftCard);
      context.startActivityForResult(intent, 102);
    }
  }

  public FindTicketActivity() {
  }

  /**
   * Zero-argument function given to the lazy delegate; super(0) states that arity.
   */
  final class AdapterInitializer extends Lambda<TicketTypeAdapter>
      implements kotlin.jvm.functions.Function0<TicketTypeAdapter> {
    AdapterInitializer() {
      super(0);
    }

    @Override
    public TicketTypeAdapter invoke() {
      return new TicketTypeAdapter(FindTicketActivity.this);
    }
  }

  private final TicketTypeAdapter getTicketTypeAdapter() {
    return (TicketTypeAdapter)this.ticketTypeAdapterLazy$delegate.getValue();
  }

  /**
   * GONE rather than INVISIBLE, so the hidden empty state takes no layout space.
   */
  private final void setEmptyStateVisible(boolean visible) {
    LinearLayout findTicketEmpty = (LinearLayout)this.findCachedViewById(R.id.find_ticket_empty);
    Intrinsics.checkExpressionValueIsNotNull(findTicketEmpty, "find_ticket_empty");
    findTicketEmpty.setVisibility(visible ? View.VISIBLE : View.GONE);
  }

  /**
   * Static accessor used by the anonymous click listener in onCreate to reach the presenter.
   */
  public static final TicketSelectionListener presenterOf(FindTicketActivity activity) {
    return activity.getPresenter();
  }

  /**
   * Switches the header to card mode: the passenger spinner is hidden, and the toolbar shows the
   * add-pass title with cardNumber as subtitle.
   */
  @Override
  public void showMessage(String cardNumber) {
    Intrinsics.checkParameterIsNotNull(cardNumber, "cardNumber");
    Spinner passengerSpinner = (Spinner)this.findCachedViewById(R.id.find_ticket_passenger_spinner);
    Intrinsics.checkExpressionValueIsNotNull(passengerSpinner, "find_ticket_passenger_spinner");
    passengerSpinner.setVisibility(View.GONE);
    Toolbar toolbar = (Toolbar)this.findCachedViewById(R.id.find_ticket_toolbar);
    Intrinsics.checkExpressionValueIsNotNull(toolbar, "it");
    toolbar.setTitle(this.getString(R.string.season_ticket_add_pass_title));
    toolbar.setSubtitle(cardNumber);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only an OK result for request 101 is passed up to the caller; any other result leaves this
    // screen open.
    if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
      this.setResult(Activity.RESULT_OK);
      this.finish();
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.setPresenter(new FindTicketPresenter(this));
    this.setContentView(R.layout.activity_find_ticket);
    // The toolbar must become the action bar before getSupportActionBar() can return it for
    // styling.
    this.setSupportActionBar((Toolbar)this.findCachedViewById(R.id.find_ticket_toolbar));
    ActionBar supportActionBar = this.getSupportActionBar();
    if (supportActionBar != null) {
      supportActionBar.setDisplayHomeAsUpEnabled(true);
      supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
      supportActionBar.setTitle(R.string.find_ticket_title);
      supportActionBar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.background_gradient));
    }

    // This call creates the lazy adapter and routes each tapped ticket type to the presenter.
    this.getTicketTypeAdapter().setClickListener(new TicketTypeAdapter.OnTicketClickListener() {
      @Override
      public void onTicketClick(TicketType ticketType) {
        Intrinsics.checkParameterIsNotNull(ticketType, "ticketType");
        presenterOf(FindTicketActivity.this).onTicketTypeSelected(ticketType);
      }
    });
    RecyclerView findTicketList = (RecyclerView)this.findCachedViewById(R.id.find_ticket_list);
    Intrinsics.checkExpressionValueIsNotNull(findTicketList, "find_ticket_list");
    findTicketList.setLayoutManager(new LinearLayoutManager(this));
    findTicketList = (RecyclerView)this.findCachedViewById(R.id.find_ticket_list);
    Intrinsics.checkExpressionValueIsNotNull(findTicketList, "find_ticket_list");
    findTicketList.setAdapter(this.getTicketTypeAdapter());
    findTicketList = (RecyclerView)this.findCachedViewById(R.id.find_ticket_list);
    Intrinsics.checkExpressionValueIsNotNull(findTicketList, "find_ticket_list");
    findTicketList.setNestedScrollingEnabled(false);
    // Runs last, once the list and its adapter are in place; a missing extra makes
    // getSerializableExtra return null.
    TicketSelectionListener listener = this.getPresenter();
    Intent intent = this.getIntent();
    listener.onSwiftCardSelected((SwiftCard)intent.getSerializableExtra("a.swift.card"));
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Intrinsics.checkParameterIsNotNull(item, "item");
    boolean handled;
    // The Up arrow closes the screen without setting a result, so the caller sees RESULT_CANCELED
    // unless a result was set earlier.
    if (item.getItemId() == android.R.id.home) {
      this.finish();
      handled = true;
    } else {
      handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  /**
   * Builds the four filter spinners in fixed order: passenger, zone, validity, mode. Each gets a
   * new BasicTypeAdapter with the presenter as its SelectionListener, the shared dropdown layouts,
   * its label string and its options. The adapter's item-selected listener is then attached, and a
   * runnable that selects position 1 is posted.
   */
  @Override
  public void showConfigTypes(
      BasicTypeConf[] passengerTypes,
      ZoneTypeConf[] zoneTypes,
      ValidityTypeConf[] validityTypes,
      BasicTypeConf[] modeTypes) {
    Intrinsics.checkParameterIsNotNull(passengerTypes, "passengerTypes");
    Intrinsics.checkParameterIsNotNull(zoneTypes, "zoneTypes");
    Intrinsics.checkParameterIsNotNull(validityTypes, "validityTypes");
    Intrinsics.checkParameterIsNotNull(modeTypes, "modeTypes");
    Spinner passengerSpinner = (Spinner)this.findCachedViewById(R.id.find_ticket_passenger_spinner);
    Context context = passengerSpinner.getContext();
    Intrinsics.checkExpressionValueIsNotNull(context, "context");
    BasicTypeAdapter.SelectionListener passengerListener = this.getPresenter();
    this.passengerTypeAdapter =
        new BasicTypeAdapter<>(context, passengerListener, R.layout.custom_spinner_dropdown,
            android.R.layout.simple_spinner_dropdown_item, R.string.ticket_traveller, passengerTypes);
    BasicTypeAdapter<BasicTypeConf> passengerAdapter = this.passengerTypeAdapter;
    if (passengerAdapter != null) {
      passengerSpinner.setAdapter(passengerAdapter);
      passengerAdapter = this.passengerTypeAdapter;
      if (passengerAdapter != null) {
        passengerSpinner.setOnItemSelectedListener(passengerAdapter.getItemSelectedListener());
        // Posting defers setSelection(1) until the spinner's message queue reaches it, after this
        // method returns; the item-selected listener set just above then receives that choice.
        passengerSpinner.post(new PassengerSpinnerRunnable(passengerSpinner));
        Spinner zoneSpinner = (Spinner) this.findCachedViewById(R.id.find_ticket_zone_spinner);
        context = zoneSpinner.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "context");
        BasicTypeAdapter.SelectionListener zoneListener = this.getPresenter();
        this.zoneAdapter = new BasicTypeAdapter<>(context, zoneListener, R.layout.custom_spinner_dropdown,
            android.R.layout.simple_spinner_dropdown_item, R.string.ticket_zone, zoneTypes);
        BasicTypeAdapter<ZoneTypeConf> zoneTypeAdapter = this.zoneAdapter;
        if (zoneTypeAdapter != null) {
          zoneSpinner.setAdapter(zoneTypeAdapter);
          zoneTypeAdapter = this.zoneAdapter;
          if (zoneTypeAdapter != null) {
            zoneSpinner.setOnItemSelectedListener(zoneTypeAdapter.getItemSelectedListener());
            zoneSpinner.post(new ZoneSpinnerRunnable(zoneSpinner));
            Spinner validitySpinner = (Spinner) this.findCachedViewById(R.id.find_ticket_validity_spinner);
            context = validitySpinner.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "context");
            BasicTypeAdapter.SelectionListener validityListener = this.getPresenter();
            this.validityAdapter = new BasicTypeAdapter<>(context, validityListener, R.layout.custom_spinner_dropdown,
                android.R.layout.simple_spinner_dropdown_item, R.string.ticket_permitted_travel, validityTypes);
            BasicTypeAdapter<ValidityTypeConf> validityTypeAdapter = this.validityAdapter;
            if (validityTypeAdapter != null) {
              validitySpinner.setAdapter(validityTypeAdapter);
              validityTypeAdapter = this.validityAdapter;
              if (validityTypeAdapter != null) {
                validitySpinner.setOnItemSelectedListener(validityTypeAdapter.getItemSelectedListener());
                validitySpinner.post(new ValiditySpinnerRunnable(validitySpinner));
                Spinner modeSpinner = (Spinner) this.findCachedViewById(R.id.find_ticket_mode_spinner);
                context = modeSpinner.getContext();
                Intrinsics.checkExpressionValueIsNotNull(context, "context");
                BasicTypeAdapter.SelectionListener modeListener = this.getPresenter();
                this.modeAdapter = new BasicTypeAdapter<>(context, modeListener, R.layout.custom_spinner_dropdown,
                    android.R.layout.simple_spinner_dropdown_item, R.string.ticket_transport_modes, modeTypes);
                BasicTypeAdapter<BasicTypeConf> modeTypeAdapter = this.modeAdapter;
                if (modeTypeAdapter != null) {
                  modeSpinner.setAdapter(modeTypeAdapter);
                  modeTypeAdapter = this.modeAdapter;
                  if (modeTypeAdapter != null) {
                    modeSpinner.setOnItemSelectedListener(modeTypeAdapter.getItemSelectedListener());
                    modeSpinner.post(new ModeSpinnerRunnable(modeSpinner));
                    return;
                  }
                  Intrinsics.throwUninitializedPropertyAccessException("modeAdapter");
                  throw null;

                } else {
                  Intrinsics.throwUninitializedPropertyAccessException("modeAdapter");
                  throw null;
                }
              } else {
                Intrinsics.throwUninitializedPropertyAccessException("validityAdapter");
                throw null;
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("validityAdapter");
              throw null;
            }
          } else {
            Intrinsics.throwUninitializedPropertyAccessException("zoneAdapter");
            throw null;
          }
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("zoneAdapter");
          throw null;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("passengerTypeAdapter");
        throw null;
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("passengerTypeAdapter");
      throw null;
    }
  }

  /**
   * Opens the info screen for the given configuration type.
   */
  @Override
  public void showConfigOptions(ConfigType configType) {
    Intrinsics.checkParameterIsNotNull(configType, "configType");
    TicketInfoActivity.Launcher.start(this, configType);
  }

  /**
   * selectedTicketType may be null. The empty state shows only when there is no selected type and
   * both lists are empty; for example null, an empty single list and an unlimited list with one
   * type keep it hidden. Loading is switched off first, so the list is visible either way.
   */
  @Override
  public void showTicketTypes(TicketType selectedTicketType, List<TicketType> singleTicketTypes, List<TicketType> unlimitedTicketTypes) {
    Intrinsics.checkParameterIsNotNull(singleTicketTypes, "singleTicketTypes");
    Intrinsics.checkParameterIsNotNull(unlimitedTicketTypes, "unlimitedTicketTypes");
    this.setLoading(false);
    this.setEmptyStateVisible(selectedTicketType == null && singleTicketTypes.isEmpty() && unlimitedTicketTypes.isEmpty());
    this.getTicketTypeAdapter().setTickets(selectedTicketType, singleTicketTypes, unlimitedTicketTypes);
  }

  /**
   * Opens checkout for the ticket type with no card attached.
   */
  @Override
  public void showTicketTypeDetails(TicketType ticketType) {
    Intrinsics.checkParameterIsNotNull(ticketType, "ticketType");
    CheckoutActivity.Companion.start(this, ticketType);
  }

  /**
   * Opens checkout for the ticket type bound to the given card.
   */
  @Override
  public void showSwiftCardTicket(TicketType ticketType, SwiftCard swiftCard) {
    Intrinsics.checkParameterIsNotNull(ticketType, "ticketType");
    Intrinsics.checkParameterIsNotNull(swiftCard, "swiftCard");
    CheckoutActivity.Companion.start(this, ticketType, swiftCard);
  }

  /**
   * The progress bar and the list are never visible together: loading shows the bar and hides the
   * list, and the reverse.
   */
  public void setLoading(boolean isLoading) {
    ProgressBar findTicketProgress = (ProgressBar)this.findCachedViewById(R.id.find_ticket_progress);
    Intrinsics.checkExpressionValueIsNotNull(findTicketProgress, "find_ticket_progress");
    findTicketProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    RecyclerView findTicketList = (RecyclerView)this.findCachedViewById(R.id.find_ticket_list);
    Intrinsics.checkExpressionValueIsNotNull(findTicketList, "find_ticket_list");
    findTicketList.setVisibility(isLoading ? View.GONE : View.VISIBLE);
  }

  /**
   * Shows the empty state and stops loading. The adapter is emptied of its items.
   */
  @Override
  public void clearTicketTypes() {
    // A null selection with two fresh empty lists is what showTicketTypes would pass for no
    // results; setLoading(false) then makes the empty list visible behind the empty state.
    this.getTicketTypeAdapter().setTickets(null, new ArrayList<TicketType>(), new ArrayList<TicketType>());
    this.setEmptyStateVisible(true);
    this.setLoading(false);
  }

  /**
   * Looks up each id once and caches it. A null result is stored too but counts as a miss, so an
   * id absent from the layout is searched again on every call. The key is viewId autoboxed to
   * Integer.
   */
  public View findCachedViewById(int viewId) {
    if (this.viewCache == null) {
      this.viewCache = new HashMap();
    }

    View view = (View)this.viewCache.get(viewId);
    if (view == null) {
      view = this.findViewById(viewId);
      this.viewCache.put(viewId, view);
    }

    return view;
  }
}
