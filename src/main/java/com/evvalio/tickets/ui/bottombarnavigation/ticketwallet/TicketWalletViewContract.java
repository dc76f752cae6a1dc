/*
 * Presenter contract that also receives the wallet adapter's ticket click events.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import com.evvalio.tickets.ui.Presenter;

public interface TicketWalletViewContract extends Presenter, TicketWalletAdapter.TicketWalletListener {


}
