/*
 * Fills an expired-pass screen from one ticket: bindTicket sets the zone gradient, then the ticket
 * info and its formatted expiry date. Nothing is shown when getView() returns null; with a view
 * present, a ticket without a type throws NullPointerException.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass;

import android.graphics.Color;

import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.ui.BasePresenter;
import com.evvalio.tickets.util.DateUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ExpiredPassPresenter
    extends BasePresenter<ExpiredPassView>
    implements ExpiredPassActions {

  public ExpiredPassPresenter(ExpiredPassView view) {
    super(view);
    Intrinsics.checkParameterIsNotNull(view, "view");
  }

  @Override public void bindTicket(Ticket ticket) {
    Intrinsics.checkParameterIsNotNull(ticket, "ticket");
    TicketType ticketType = ticket.getTicketType();
    ExpiredPassView view = getView();
    if (view != null) {
      if (ticketType != null) {
        ZoneTypeConf zone = ticketType.getZone();
        String gradientEndColor = null;
        // With no zone the start colour is 0 and there is no end colour, so setGradient is
        // skipped; it runs only when the zone has an end colour. A colour string Color.parseColor
        // cannot read makes it throw.
        int gradientStart = zone != null ? Color.parseColor(zone.getGradientStart()) : 0;
        ZoneTypeConf endZone = ticketType.getZone();
        if (endZone != null) {
          gradientEndColor = endZone.getGradientEnd();
        }

        if (gradientEndColor != null) {
          view.setGradient(gradientStart, Color.parseColor(gradientEndColor));
        }
        view.showTicketInfo(ticket);
        view.setExpiryDate(DateUtils.INSTANCE.formatLongDate(ticket.getExpiresDatetime()));
      } else {
        Intrinsics.throwNpe();
        throw null;
      }
    }
  }
}
