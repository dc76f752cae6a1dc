/*
 * Presents one ticket on a details screen and turns the screen's requests into view calls.
 * setTicket stores the ticket, displays it, records an analytics event and logs its id and terms
 * link. Every other action reads that stored ticket, so setTicket must run first or they throw
 * UninitializedPropertyAccessException. performNextAction dispatches on the ticket's next action
 * to buy-again, activation, or a boarding-pass path that passes a validity gate and then an
 * availability gate. Wherever getView() returns null, the view call is skipped.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.details;

import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketNextAction;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ValidityTypeConf;
import com.evvalio.tickets.ui.BasePresenter;

import kotlin.jvm.internal.Intrinsics;

public final class TicketDetailsPresenter
    extends BasePresenter<TicketDetailsView>
    implements TicketDetailsActions {

  /**
   * Null until setTicket runs; any read while null throws UninitializedPropertyAccessException
   * naming "ticket".
   */
  private Ticket ticket;

  /**
   * The view is handed to BasePresenter first, and the check after it rejects a null view.
   */
  public TicketDetailsPresenter(TicketDetailsView ticketDetailsView) {
    super(ticketDetailsView);
    Intrinsics.checkParameterIsNotNull(ticketDetailsView, "ticketDetailsView");
  }

  /**
   * Second gate, reached only after the validity check: the pass is shown only when a view exists
   * and reports one available. Otherwise showBoardingPassError is sent, or nothing happens if
   * there is still no view.
   */
  private void showBoardingPassIfValid() {
    TicketDetailsView view = getView();
    if (view != null && view.isBoardingPassAvailable()) {
      view = getView();
      if (view != null) {
        Ticket ticket = TicketDetailsPresenter.this.ticket;
        if (ticket != null) {
          view.showBoardingPass(ticket);
        } else {
          Intrinsics.throwUninitializedPropertyAccessException("ticket");
          throw null;
        }
      }
    } else {
      view = getView();
      if (view != null) {
        view.showBoardingPassError();
      }
    }
  }

  /**
   * First gate: a ticket with no type, a type with no validity, or a validity whose isValidNow()
   * is false all lead to showValidityError. Only a currently valid ticket goes on to the
   * availability check.
   */
  private void handleBoardingPassRequest() {
    Ticket ticket = TicketDetailsPresenter.this.ticket;
    if (ticket != null) {
      TicketType ticketType = ticket.getTicketType();
      ValidityTypeConf validity = ticketType != null ? ticketType.getValidity() : null;
      if (validity == null || !validity.isValidNow()) {
        TicketDetailsView view = getView();
        if (view != null) {
          view.showValidityError();
        }
      } else {
        showBoardingPassIfValid();
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("ticket");
      throw null;
    }
  }

  /**
   * With no view nothing happens, not even the ticket check; with a view, a ticket lacking a type
   * throws NullPointerException.
   */
  @Override public void buyAgain() {
    TicketDetailsView view = getView();
    if (view != null) {
      Ticket ticket = TicketDetailsPresenter.this.ticket;
      if (ticket != null) {
        TicketType ticketType = ticket.getTicketType();
        if (ticketType != null) {
          view.startBuyAgain(ticketType);
        } else {
          Intrinsics.throwNpe();
          throw null;
        }
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("ticket");
        throw null;
      }
    }
  }

  /**
   * An unset ticket throws even when there is no view, but a missing type or terms link is ignored
   * silently.
   */
  @Override public void showTermsAndConditions() {
    Ticket ticket = TicketDetailsPresenter.this.ticket;
    if (ticket != null) {
      TicketType ticketType = ticket.getTicketType();
      String termsUrl = ticketType != null ? ticketType.getTermsAndConditionsLink() : null;
      TicketDetailsView view = getView();
      if (view != null && termsUrl != null) {
        view.displayTermsUrl(termsUrl);
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("ticket");
      throw null;
    }
  }

  @Override public void performNextAction() {
    Ticket ticket = TicketDetailsPresenter.this.ticket;
    if (ticket != null) {
      TicketNextAction nextAction = ticket.getNextAction();
      // A null next action makes this enum switch throw NullPointerException.
      switch (nextAction) {
        case BUY_AGAIN:
          TicketDetailsView view = getView();
          if (view != null) {
            ticket = TicketDetailsPresenter.this.ticket;
            if (ticket != null) {
              TicketType ticketType = ticket.getTicketType();
              if (ticketType != null) {
                view.startBuyAgain(ticketType);
              } else {
                Intrinsics.throwNpe();
                throw null;
              }
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("ticket");
              throw null;
            }
          }
          break;
        case ACTIVATE:
          view = getView();
          if (view != null) {
            ticket = TicketDetailsPresenter.this.ticket;
            if (ticket != null) {
              view.activateTicket(ticket);
            } else {
              Intrinsics.throwUninitializedPropertyAccessException("ticket");
              throw null;
            }
          }
          break;
        // Goes through both gates rather than straight to the pass.
        case SHOW_BOARDING_PASS:
          TicketDetailsPresenter.this.handleBoardingPassRequest();
          break;
        // Any other value is only logged at debug level; the view is not called.
        default:
          timber.log.Timber.d("Unexpected TicketNextAction state %s", new Object[] { nextAction });
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("ticket");
      throw null;
    }
  }

  /**
   * The ticket is stored before display, so displayTicket gets the new one. An active ticket with
   * a type sends the active event with that type; otherwise an inactive ticket sends the inactive
   * event; any other ticket sends none.
   */
  @Override
  public void setTicket(Ticket ticketIn) {
    Intrinsics.checkParameterIsNotNull(ticketIn, "ticketIn");
    this.ticket = ticketIn;
    TicketDetailsView view = getView();
    if (view != null) {
      Ticket ticket = this.ticket;
      if (ticket != null) {
        view.displayTicket(ticket);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("ticket");
        throw null;
      }
    }

    if (ticketIn.isActive() && ticketIn.getTicketType() != null) {
      EventTracker.INSTANCE.trackViewActiveTicketInfo(ticketIn.getTicketType());
    } else if (ticketIn.isInactive()) {
      EventTracker.INSTANCE.trackViewInactiveTicketInfo();
    }

    // Single-element arrays act as Timber's format arguments for the two debug lines.
    Object[] idArgs = new Object[] { null };
    Ticket ticketType = this.ticket;
    if (ticketType != null) {
      idArgs[0] = ticketType.getTicketId();
      timber.log.Timber.d("Ticket Id %s", idArgs);
      Object[] linkArgs = new Object[] { null };
      TicketType type = ticketIn.getTicketType();
      String termsLink;
      if (type != null) {
        termsLink = type.getTermsAndConditionsLink();
      } else {
        termsLink = null;
      }

      linkArgs[0] = termsLink;
      timber.log.Timber.d("Terms and conditions url = %s", linkArgs);
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("ticket");
      throw null;
    }
  }

  /**
   * Shows the pass directly, skipping both boarding-pass gates; with false or no view the stored
   * ticket is not read.
   */
  @Override public void onTicketConfirmed(boolean confirmed) {
    TicketDetailsView view = getView();
    if (view != null && confirmed) {
      Ticket ticket = this.ticket;
      if (ticket != null) {
        view.showBoardingPass(ticket);
      } else {
        Intrinsics.throwUninitializedPropertyAccessException("ticket");
        throw null;
      }
    }
  }
}
