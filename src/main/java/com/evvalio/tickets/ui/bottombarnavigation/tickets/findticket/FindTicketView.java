/*
 * Declares what the find ticket screen must be able to show: messages, ticket types split into a
 * best value ticket plus single and unlimited lists, the passenger, zone, validity and mode
 * options, the details of one ticket type, a ticket with a SwiftCard, and the options of one
 * config type.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.ConfigType;
import com.evvalio.tickets.data.model.SwiftCard;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.data.model.ValidityTypeConf;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

public interface FindTicketView extends ViewMarker {
  void showMessage(String message);

  void showTicketTypes(TicketType bestValueTicket,
      List<TicketType> singleTicketTypes, List<TicketType> unlimitedTicketTypes);

  void clearTicketTypes();

  void showConfigTypes(BasicTypeConf[] passengerTypes,
      ZoneTypeConf[] zoneTypes, ValidityTypeConf[] validityTypes,
      BasicTypeConf[] modes);

  void showTicketTypeDetails(TicketType ticketType);

  void showSwiftCardTicket(TicketType ticketType, SwiftCard swiftCard);

  void showConfigOptions(ConfigType configType);
}
