/*
 * Selects position 1 of the given validity spinner when run; FindTicketActivity posts it after
 * wiring that spinner.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket;

import android.widget.Spinner;

final class ValiditySpinnerRunnable implements Runnable {

  ValiditySpinnerRunnable(Spinner spinner) {
    this.spinner = spinner;
  }

  @Override
  public final void run() {
    spinner.setSelection(1);
  }

  private final Spinner spinner;

}
