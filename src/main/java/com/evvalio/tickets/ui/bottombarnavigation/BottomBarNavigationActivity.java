/*
 * Hosts a bottom tab bar whose first two tabs show a map fragment and a tickets fragment in one
 * container, while the third opens transit directions outside the app. Taps on a tab go to
 * BottomBarPresenterImpl, which calls back showJourneyTab or showTicketsTab. Those mark the tab,
 * take a cached or new fragment from the fragments map and pass it to showFragment, which hides
 * the others and adds, replaces or shows it. selectedTabIndex remembers the last content tab for
 * back presses and for the return from the plan tab.
 */
package com.evvalio.tickets.ui.bottombarnavigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.evvalio.tickets.R;
import com.evvalio.tickets.analytics.EventTracker;
import com.evvalio.tickets.ui.NavigationDrawerActivity;
import com.evvalio.tickets.ui.activation.LogoutResultDialog;
import com.evvalio.tickets.ui.bottombarnavigation.map.DefaultMapFragment;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.TicketsFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Screen with bottom tabs for the journey map, the tickets and journey planning.
 */
public final class BottomBarNavigationActivity
        extends NavigationDrawerActivity<BottomBarPresenter>
        implements BottomBarView {

    /**
     * Property descriptors for the two lazy properties: index 0 is the toolbar and index 1 the
     * username, both filled by the static initializer.
     */
    static final KProperty[] propertyDelegates;
    /**
     * Single shared launcher, created in the static initializer; callers use
     * Companion.start(context) to open this screen.
     */
    public static final Launcher Companion;
    /**
     * Index of the last content tab shown, 0 for journey and 1 for tickets. It never holds 2,
     * because the plan tab shows no fragment, so onResume and onBackPressed can fall back to the
     * real tab.
     */
    private int selectedTabIndex;
    /**
     * Map from view id to View, created on first use by findCachedView.
     */
    private HashMap viewCache;
    /**
     * Resolves the toolbar once, on first read; that read must come after setContentView, since a
     * null found earlier would stay stored for the activity's life.
     */
    private final Lazy toolbarLazy;
    /**
     * Reads the username from the presenter on first read and keeps it, so the presenter must be
     * set first and a later change of account is not picked up.
     */
    private final Lazy usernameLazy;

    /**
     * Fragments per tab keyed by "journey" or "tickets"; the same strings are the FragmentManager
     * tags, which lets onCreate refill this map after the activity is recreated.
     */
    private final HashMap<String, Fragment> fragments;

    @Override
    protected int getCheckedItemId() {
        return R.id.nav_bottom_bar_nav;
    }

    @Override
    protected Toolbar getToolbar() {
        Lazy lazy =
                this.toolbarLazy;
        KProperty
                property = propertyDelegates[0];
        // Lazy.getValue runs ToolbarProvider on the first call and returns the stored Toolbar on
        // later calls.
        return (Toolbar) lazy.getValue();
    }

    @Override
    protected String getUserName() {
        Lazy lazy =
                this.usernameLazy;
        KProperty
                property = propertyDelegates[1];
        // Lazy.getValue runs UsernameProvider on the first call and returns the stored name
        // afterwards.
        return (String) lazy.getValue();
    }

    /**
     * Moves the visual selection to position: it clears the selected state on the currently
     * selected tab's custom view, sets it on the target tab's custom view, and moves the
     * indicator. It relies on every tab having a custom view, which onCreate gives all three, and
     * throws NullPointerException if the layout, a tab or a view is missing. It never calls
     * Tab.select, so presenter callbacks can use it without firing the tab listener again.
     */
    private final void selectTab(int position) {
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
        if (tabLayout == null) {
            throw new NullPointerException();
        } else {
            TabLayout currentTabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
            if (currentTabLayout == null) {
                throw new NullPointerException();
            } else {
                TabLayout.Tab
                        tab = tabLayout.getTabAt(currentTabLayout.getSelectedTabPosition());
                if (tab == null) {
                    throw new NullPointerException();
                } else {
                    View customView = tab.getCustomView();
                    if (customView == null) {
                        throw new NullPointerException();
                    } else {
                        customView.setSelected(false);
                        tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                        if (tabLayout == null) {
                            throw new NullPointerException();
                        } else {
                            TabLayout.Tab targetTab = tabLayout.getTabAt(position);
                            if (targetTab == null) {
                                throw new NullPointerException();
                            } else {
                                customView = targetTab.getCustomView();
                                if (customView == null) {
                                    throw new NullPointerException();
                                } else {
                                    customView.setSelected(true);
                                    tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                                    if (tabLayout == null) {
                                        throw new NullPointerException();
                                    } else {
                                        // Offset 0 puts the indicator exactly on position, and
                                        // true also updates the selected text state.
                                        tabLayout.setScrollPosition(position, 0.0F, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static accessor the local listener and provider classes use to reach the presenter.
     */
    public static final BottomBarPresenter presenterOf(BottomBarNavigationActivity activity) {
        return (activity).getPresenter();
    }

    @Override
    public void showLogoutResult(boolean success) {
        (new LogoutResultDialog(this, null, success)).show();
    }

    /**
     * Called by the presenter for tab 0. replaceExists is true when journey was already the
     * presenter's current tab, as on a reselect, and then a new DefaultMapFragment replaces the
     * cached one; otherwise the cached instance is reused and is only created if missing.
     */
    @Override
    public void showJourneyTab(boolean replaceExists) {
        this.selectTab(0);
        Fragment fragment = (Fragment) this.fragments.get("journey");
        if (fragment == null || replaceExists) {
            fragment = DefaultMapFragment.Companion.newInstance();
            this.fragments.put("journey", fragment);
        }

        this.showFragment(fragment, "journey", replaceExists);
        Toolbar toolbar = this.getToolbar();
        // Both content tabs hide this activity's toolbar.
        toolbar.setVisibility(View.GONE);
        // Recorded for onBackPressed and for onResume's return from the plan tab.
        this.selectedTabIndex = 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 5 with RESULT_OK is forwarded, to the fragment the manager finds in
        // the holder; other codes and cancelled results stop here after the base class has seen
        // them.
        if (resultCode == Activity.RESULT_OK && requestCode == 5) {
            Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.bottom_bar_fragment_holder);
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // Any index other than 0 maps to the tickets fragment. A fragment that implements
        // BackPressListener takes over back entirely, so the activity is not finished by back
        // unless that fragment does it.
        Fragment fragment = (Fragment) this.fragments.get(this.selectedTabIndex == 0 ? "journey" : "tickets");
        if (fragment instanceof BackPressListener) {
            ((BackPressListener) fragment).handleBack();
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the FragmentManager still holds the fragments it restored under these
        // tags; putting them back in the map lets showFragment hide and reuse them instead of
        // adding second copies.
        for (String key : new String[]{"journey", "tickets"}) {
            Fragment restored = this.getSupportFragmentManager().findFragmentByTag(key);
            if (restored != null) {
                this.fragments.put(key, restored);
            }
        }
        // Routes tab taps: positions 0 and 1 go to the presenter, which calls back showJourneyTab
        // or showTicketsTab, and position 2 opens directions outside the app.
        final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).selectJourney();
                        break;
                    case 1:
                        BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).selectTickets();
                        break;
                    // The plan tab stays selected while the other app is open; onResume switches
                    // back to selectedTabIndex on return.
                    case 2:
                        EventTracker.INSTANCE.trackPlanJourney();
                        // VIEW intent with a Google Maps directions URL in transit mode;
                        // startActivity throws ActivityNotFoundException if no installed app
                        // handles it.
                        Intent it = new Intent("android.intent.action.VIEW", Uri.parse("https://www.google.com/maps/dir/?api=1&travelmode=transit"));
                        BottomBarNavigationActivity.this.startActivity(it);
                        break;
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Reselecting a tab reloads it, but only once its cooldown has passed
                if (BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).canSwitchTab()) {
                    // Example: reselecting tickets at second 10 rebuilds TicketsFragment, since
                    // selectTickets sees the same state and passes replaceExists true;
                    // recordTabClick then blocks further reselects of that tab until after second
                    // 14, while journey waits 2 seconds. Position 2 never reloads.
                    switch (tab.getPosition()) {
                        case 0:
                            BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).selectJourney();
                            BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).recordTabClick();
                            return;
                        case 1:
                            BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).selectTickets();
                            BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).recordTabClick();
                            return;
                        default:
                            return;
                    }
                }

            }
        }

        // Mask 2 tells the presenter to take its AccountRepository from ManagerServices. The
        // presenter must exist before the tabs are built and setTab runs, since every tab callback
        // and usernameLazy go through it.
        this.setPresenter(new BottomBarPresenterImpl(this, null, 2, null));
        this.setContentView(R.layout.activity_bottom_bar_navigation);
        // First read of toolbarLazy, done here because the layout has just been inflated.
        setSupportActionBar(
                this.getToolbar());
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            ActionBar bar = actionBar;
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(R.drawable.ic_ham_menu_white);
            bar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(this.getApplicationContext(), R.drawable.background_gradient));
        }

        // Builds the three tabs in the order journey, tickets, plan; positions 0, 1 and 2 are the
        // numbers the listener, selectTab callers and onResume depend on. Each uses the
        // tab_text_icon custom view that selectTab needs.
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
        if (tabLayout == null) {
            throw new NullPointerException();
        } else {
            TabLayout tabSource = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
            if (tabSource == null) {
                throw new NullPointerException();
            } else {
                TabLayout.Tab tab = tabSource.newTab();
                tab.setCustomView(R.layout.tab_text_icon);
                tab.setText(R.string.tab_title_journey);
                tab.setIcon(R.drawable.ic_journey);
                tabLayout.addTab(tab);
                tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                if (tabLayout == null) {
                    throw new NullPointerException();
                } else {
                    tabSource = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                    if (tabSource == null) {
                        throw new NullPointerException();
                    } else {
                        tab = tabSource.newTab();
                        tab.setCustomView(R.layout.tab_text_icon);
                        tab.setText(R.string.tab_title_tickets);
                        tab.setIcon(R.drawable.ic_tickets);
                        tabLayout.addTab(tab);
                        tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                        if (tabLayout == null) {
                            throw new NullPointerException();
                        } else {
                            tabSource = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                            if (tabSource == null) {
                                throw new NullPointerException();
                            } else {
                                tab = tabSource.newTab();
                                tab.setCustomView(R.layout.tab_text_icon);
                                tab.setText(R.string.tab_title_plan);
                                tab.setIcon(R.drawable.ic_plan);
                                tabLayout.addTab(tab);
                                tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
                                if (tabLayout == null) {
                                    throw new NullPointerException();
                                } else {
                                    // Registered only after all tabs exist, so the automatic
                                    // selection of the first added tab does not reach the
                                    // presenter; setTab then shows the journey fragment without
                                    // replacing it.
                                    tabLayout.addOnTabSelectedListener(new TabSelectionListener());
                                    this.getPresenter().setTab(BottomBarPresenterImpl.Tab.JOURNEY);
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the cached fragments held by this instance.
        this.fragments.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment in the holder gets the first chance to consume a menu item.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id.bottom_bar_fragment_holder);
        if (fragment != null) {
            Fragment current = fragment;
            if (current.onOptionsItemSelected(item)) {
                return true;
            }
        }

        // An item with this id that the fragment did not consume calls onNavigationIconClick; any
        // other item goes to the base class.
        if (item.getItemId() == 16908332) {
            this.onNavigationIconClick();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        TabLayout tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
        // The plan tab only opens an external app, so restore the previously shown tab
        if (tabLayout.getSelectedTabPosition() == 2) {
            tabLayout = (TabLayout) this.findCachedView(R.id.bottom_bar_tabs);
            TabLayout.Tab tab = tabLayout.getTabAt(this.selectedTabIndex);
            if (tab != null) {
                TabLayout.Tab previousTab = tab;
                // select() fires onTabSelected, which runs selectJourney or selectTickets; the
                // presenter's state never left that tab, so replaceExists is true and the fragment
                // is rebuilt. Example: journey shown, plan tapped, user returns, tab 0 is selected
                // and a new DefaultMapFragment replaces the old one.
                previousTab.select();
            }
        }

    }

    /**
     * Same steps as showJourneyTab, for tab 1 and TicketsFragment.
     */
    @Override
    public void showTicketsTab(boolean replaceExists) {
        this.selectTab(1);
        Fragment fragment = (Fragment) this.fragments.get("tickets");
        if (fragment == null || replaceExists) {
            fragment = TicketsFragment.Companion.newInstance();
            this.fragments.put("tickets", fragment);
        }

        this.showFragment(fragment, "tickets", replaceExists);
        Toolbar toolbar = this.getToolbar();
        toolbar.setVisibility(View.GONE);
        this.selectedTabIndex = 1;
    }

    @Override
    protected void onLogout() {
        // The presenter reports the outcome back through showLogoutResult.
        this.getPresenter().logout();
    }

    /**
     * Builds one transaction that leaves the fragment under tag as the visible one: it hides every
     * other cached fragment and clears back stack entries named after a fragment tag. It then adds
     * fragment if the manager has nothing under tag, swaps it in if replaceExists is true, or
     * shows the existing instance. The transaction is not added to the back stack, so back does
     * not undo tab switches.
     */
    private final void showFragment(Fragment fragment, String tag, boolean replaceExists) {
        // Lets the newly shown fragment's options menu replace the previous one.
        this.supportInvalidateOptionsMenu();
        FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
        Iterator<Map.Entry<String, Fragment>> iterator = this.fragments.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<String, Fragment> cached = iterator.next();
            String key = cached.getKey();
            Fragment fragmentToHide = cached.getValue();
            if (!tag.equals(key) && fragmentToHide != null) {
                tx.hide(fragmentToHide);
            }
        }

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        int size = fragmentManager.getBackStackEntryCount();
        // Each back stack entry whose name is also a fragment tag has that fragment removed in
        // this transaction, and the stack is popped by that name.
        for (int i = 0; i < size; i++) {
            FragmentManager.BackStackEntry entry = this.getSupportFragmentManager().getBackStackEntryAt(i);
            Fragment stackedFragment = this.getSupportFragmentManager().findFragmentByTag(entry.getName());
            if (this.getSupportFragmentManager().findFragmentByTag(entry.getName()) != null) {
                if (stackedFragment == null) {
                    throw new NullPointerException();
                }

                tx.remove(stackedFragment);
                this.getSupportFragmentManager().popBackStack(entry.getName(), 1);
            }
        }

        // Looked up by tag, so a fragment left from an earlier instance of the activity is found
        // here.
        Fragment existing = this.getSupportFragmentManager().findFragmentByTag(tag);
        // Nothing is registered under tag yet, so the given fragment is added.
        if (existing == null) {
            tx.add(R.id.bottom_bar_fragment_holder, fragment, tag);
            // commit() runs the transaction later on the main thread and throws
            // IllegalStateException if the activity state has already been saved.
            tx.commit();
        } else if (replaceExists) {
            tx.remove(existing);
            tx.add(R.id.bottom_bar_fragment_holder, fragment, tag);
            tx.commit();
        } else {
            // The fragment argument is not added here; after a recreation it is the same object,
            // because onCreate put the restored fragment in the map.
            tx.show(existing);
            tx.commit();
        }
    }

    /**
     * Returns the view for id from viewCache and calls findViewById on a miss. A null result is
     * stored but still counts as a miss, so a view not found is searched for again on the next
     * call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return (View) view;
    }

    static {
        // Two descriptors, in the order that getToolbar and getUserName index them.
        KProperty[] properties = new KProperty[2];
        PropertyReference1Impl property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BottomBarNavigationActivity.class), "toolbar", "getToolbar()Landroidx/appcompat/widget/Toolbar;");
        Reflection.property1(property);
        properties[0] = property;
        property = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(BottomBarNavigationActivity.class), "username", "getUsername()Ljava/lang/String;");
        Reflection.property1(property);
        properties[1] = property;
        propertyDelegates = properties;
        // Launcher(null) goes through the marker constructor to the private one.
        Companion = new Launcher(null);
    }

    /**
     * Runs before onCreate, so the two providers only capture this; neither lookup happens until
     * its Lazy is first read.
     */
    public BottomBarNavigationActivity() {
        final class ToolbarProvider extends Lambda<Toolbar> implements Function0<Toolbar> {
            @Override
            public final Toolbar invoke() {
                return (Toolbar) BottomBarNavigationActivity.this.findCachedView(R.id.bottom_bar_toolbar);
            }

            ToolbarProvider() {
                super(0);
            }
        }

        this.toolbarLazy = LazyKt.lazy(new ToolbarProvider());
        final class UsernameProvider extends Lambda<String> implements Function0<String> {
            @Override
            public final String invoke() {
                return BottomBarNavigationActivity.presenterOf(BottomBarNavigationActivity.this).getUsername();
            }

            UsernameProvider() {
                super(0);
            }
        }

        this.usernameLazy = LazyKt.lazy(new UsernameProvider());
        this.fragments = new HashMap<>();
    }

    /**
     * Starts this screen with an explicit intent and no extras.
     */
    public static final class Launcher {
        public final void start(Context context) {
            context.startActivity(new Intent(context, BottomBarNavigationActivity.class));
        }

        private Launcher() {
        }

        /**
         * Public constructor that ignores its marker; the static initializer calls it with null.
         */
        public Launcher(DefaultConstructorMarker marker) {
            this();
        }
    }
}
