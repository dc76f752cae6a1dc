/*
 * Supplies the tab fragments for the nearby and favourites pager: favourites at position 0 and
 * nearby at position 1. Any other position throws IllegalArgumentException. Page count and titles
 * come from NearbyFavouriteTab in declared order, so the title at each index must describe the
 * fragment getItem builds there.
 */
package com.evvalio.tickets.ui.bottombarnavigation.journey.nearbyfavourite;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evvalio.tickets.ui.bottombarnavigation.nearby.FavouritesFragment;
import com.evvalio.tickets.ui.bottombarnavigation.map.nearbyfavourite.nearby.NearbyFragment;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class BusStopPagerAdapter extends FragmentPagerAdapter {
    private final Context context;

    @Override
    public int getCount() {
        return NearbyFavouriteTab.values().length;
    }

    @Override
    public Fragment getItem(int position) {
        BusStopListFragment fragment;
        switch(position) {
            case 0:
                fragment = new FavouritesFragment();
                break;
            case 1:
                fragment = new NearbyFragment();
                break;
            default:
                throw new IllegalArgumentException("Position " + position + " invalid");
        }

        return fragment;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return this.context.getString(NearbyFavouriteTab.values()[position].getTitleRes());
    }

    public BusStopPagerAdapter(@NotNull Context context, @NotNull FragmentManager fragmentManager) {
        super(fragmentManager);
        this.context = context;
    }
}
