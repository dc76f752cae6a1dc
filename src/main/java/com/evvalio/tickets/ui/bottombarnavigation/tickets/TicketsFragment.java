package com.evvalio.tickets.ui.bottombarnavigation.tickets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BasePresenterFragment;
import com.google.android.material.tabs.TabLayout;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * The Tickets tab: its own toolbar, and tabs over the pages of TicketsPagerAdapter (the ticket
 * wallet, then the Swift cards). TicketsTabsPresenter offers the first-use tips once and keeps the
 * configuration fresh.
 */
public final class TicketsFragment extends BasePresenterFragment<TicketsTabsPresenter> implements TicketsTabsView {
    public static final Companion Companion = new Companion(null);

    private static final int PAGE_WALLET = 0;
    private static final int PAGE_SWIFT = 1;

    private TicketsTabsPresenter presenter;
    private ViewPager pager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tickets, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter per view: destroying the view clears the presenter's view subscriptions,
        // among them the connectivity watch it starts when built. Mask 62 takes every default.
        presenter = newPresenter();

        Toolbar toolbar = view.findViewById(R.id.tickets_toolbar);
        toolbar.setTitle(R.string.tab_title_tickets);

        pager = view.findViewById(R.id.tickets_pager);
        pager.setAdapter(new TicketsPagerAdapter(getChildFragmentManager()));
        TabLayout tabs = view.findViewById(R.id.tickets_tabs);
        tabs.setupWithViewPager(pager);
        TabLayout.Tab walletTab = tabs.getTabAt(PAGE_WALLET);
        if (walletTab != null) {
            walletTab.setText(R.string.tickets_tab_wallet);
        }
        TabLayout.Tab swiftTab = tabs.getTabAt(PAGE_SWIFT);
        if (swiftTab != null) {
            swiftTab.setText(R.string.tickets_tab_swift);
        }
        presenter.onRefreshRequested();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    protected TicketsTabsPresenter getPresenter() {
        // Only reached without a view when the fragment is detached before its view was made.
        if (presenter == null) {
            presenter = newPresenter();
        }
        return presenter;
    }

    private TicketsTabsPresenter newPresenter() {
        return new TicketsTabsPresenter(this, null, null, null, null, null, 62, null);
    }

    @Override
    public void refreshView() {
        pager = null;
    }

    @Override
    public void showFirstUseTips() {
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.tickets_first_use_title)
                .setMessage(R.string.tickets_first_use_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * Brings the ticket wallet page to the front.
     */
    @Override
    public void showTicketList() {
        if (pager != null) {
            pager.setCurrentItem(PAGE_WALLET);
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Creates the tab with no arguments.
         */
        public final TicketsFragment newInstance() {
            return new TicketsFragment();
        }
    }
}
