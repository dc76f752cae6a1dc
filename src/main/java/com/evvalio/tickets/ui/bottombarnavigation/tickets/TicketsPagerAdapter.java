/*
 * Supplies the two tabs of the tickets screen as fragments: position 0 is the ticket wallet and
 * position 1 is the available tickets list, created with AfterActivation.SWIFT.
 */
package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvalio.tickets.ui.bottombarnavigation.ticketwallet.TicketWalletFragment;

public final class TicketsPagerAdapter extends FragmentPagerAdapter {

    public TicketsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        switch (position) {
            case 0:
                fragment = TicketWalletFragment.Companion.newInstance();
                break;
            case 1:
                fragment = AvailableTicketsFragment.Companion.newInstance(AvailableTicketsFragment.AfterActivation.SWIFT);
                break;
            // getCount returns 2, so only positions 0 and 1 are requested; any other position
            // throws.
            default:
                throw new IllegalArgumentException("position " + position + " is invalid");
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
