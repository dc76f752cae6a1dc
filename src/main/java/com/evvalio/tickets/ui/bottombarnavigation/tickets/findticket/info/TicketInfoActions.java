/*
 * Presenter contract that lets the ticket info screen request the configuration entries for one
 * ConfigType.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info;

import com.evvalio.tickets.data.model.ConfigType;
import com.evvalio.tickets.ui.Presenter;

public interface TicketInfoActions extends Presenter {

    void loadConfigs(ConfigType configType);
}
