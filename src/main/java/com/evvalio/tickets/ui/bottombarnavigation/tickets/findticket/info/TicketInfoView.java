/*
 * Callbacks the ticket info presenter drives: connectivity changes, loaded basic or zone
 * configuration lists, load errors and a progress toggle.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.info;

import com.evvalio.tickets.data.model.BasicTypeConf;
import com.evvalio.tickets.data.model.ZoneTypeConf;
import com.evvalio.tickets.ui.ViewMarker;

import java.util.List;

public interface TicketInfoView extends ViewMarker {
    void showConnectivity(boolean z);

    void showBasicTypes(List<? extends BasicTypeConf> list);

    void showZoneTypes(List<ZoneTypeConf> list);

    void showError();

    void showProgress(boolean enabled);
}
