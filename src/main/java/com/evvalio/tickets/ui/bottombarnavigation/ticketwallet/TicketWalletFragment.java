/*
 * Shows the user's tickets in three lists (active, inactive and archived) and carries out the
 * screen operations declared by TicketWalletScreen. onViewCreated attaches the three adapters with
 * the presenter as their item listener, wires the section toggles and buttons, and only then calls
 * the presenter's onViewCreated. The overridden screen methods then swap visibility between
 * progress, content, empty state and error snackbars, or start other activities and dialogs. All
 * view access goes through a shared id-to-view cache that onDestroyView empties, so these methods
 * must run between onViewCreated and onDestroyView. The adapters and presenter are built lazily
 * once per fragment instance and outlive view re-creation; the connection snackbar and retry
 * dialog are kept in fields so they are reused or not shown twice.
 */
package com.evvalio.tickets.ui.bottombarnavigation.ticketwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.Ticket;
import com.evvalio.tickets.data.model.TicketType;
import com.evvalio.tickets.ui.BaseLoadFragment;
import com.evvalio.tickets.ui.account.login.LoginActivity;
import com.evvalio.tickets.ui.activation.ButtonDialog;
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivateTicketDialog;
import com.evvalio.tickets.ui.bottombarnavigation.ticketactivate.ActivationOrigin;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.boardingpass.BoardingPassActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.checkout.CheckoutActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.claim.ClaimVoucherActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.details.TicketDetailsActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.expiredpass.ExpiredPassActivity;
import com.evvalio.tickets.ui.bottombarnavigation.tickets.findticket.FindTicketActivity;
import com.evvalio.tickets.ui.webview.WebViewActivity;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.rxkotlin.DisposableKt;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class TicketWalletFragment extends BaseLoadFragment<TicketWalletViewContract> implements TicketWalletScreen {
    public static final Companion Companion = new Companion(null);
    /**
     * Property descriptors for the four lazily built members, in the order active adapter,
     * inactive adapter, archived adapter, presenter; each getter below picks its slot by that
     * order.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketWalletFragment.class), "activeListAdapter", "getActiveListAdapter()Lcom/evvalio/tickets/ui/bottombarnavigation/tickets/ticketwallet/TicketWalletAdapter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketWalletFragment.class), "inactiveListAdapter", "getInactiveListAdapter()Lcom/evvalio/tickets/ui/bottombarnavigation/tickets/ticketwallet/TicketWalletAdapter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketWalletFragment.class), "archivedListAdapter", "getArchivedListAdapter()Lcom/evvalio/tickets/ui/bottombarnavigation/tickets/ticketwallet/TicketWalletAdapter;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(TicketWalletFragment.class), "presenter", "getPresenter()Lcom/evvalio/tickets/ui/bottombarnavigation/tickets/ticketwallet/TicketWalletPresenter;"))};
    /**
     * Maps view ids to looked-up views; created on the first lookup and emptied by refreshView so
     * views from a destroyed hierarchy are not handed out again.
     */
    private HashMap findViewCache;
    private final Lazy<TicketWalletPresenter> presenterDelegate;
    /**
     * Built on the first connection error and then reused; it is indefinite, so it stays up until
     * hideLoading dismisses it.
     */
    private Snackbar connectionSnackbar;
    /**
     * Each adapter is built on first use with requireContext, so the first access must come while
     * the fragment is attached; after that the same adapter serves every new view.
     */
    private final Lazy<TicketWalletAdapter> activeListAdapterDelegate = LazyKt.lazy(() -> new TicketWalletAdapter(requireContext()));
    private final Lazy<TicketWalletAdapter> inactiveListAdapterDelegate = LazyKt.lazy(() -> new TicketWalletAdapter(requireContext()));
    private final Lazy<TicketWalletAdapter> archivedListAdapterDelegate;

    public TicketWalletFragment() {
        this.archivedListAdapterDelegate = LazyKt.lazy(() -> new TicketWalletAdapter(requireContext()));
        // The presenter receives this fragment as its screen and is built on the first
        // getPresenter call.
        this.presenterDelegate = LazyKt.lazy(() -> new TicketWalletPresenter(this));
    }

    // Rotates the expand arrow by half a turn, down when expanding and back up when collapsing.
    private final AnimationSet createExpandAnimation(boolean expanded) {
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.setInterpolator(new DecelerateInterpolator());
        // Fill-after on both the set and the rotation keeps the arrow at its end angle instead of
        // snapping back once the 500 ms run ends.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        // Pivot types of 1 are relative to the view itself, so 0.5/0.5 turns the arrow about its
        // centre; collapsing runs 180 to 360 rather than back to 0, so the arrow keeps turning the
        // same way and ends looking as it started.
        RotateAnimation rotateAnimation = new RotateAnimation(expanded ? 0.0f : 180.0f, expanded ? 180.0f : 360.0f, 1, 0.5f, 1, 0.5f);
        rotateAnimation.setDuration(500L);
        rotateAnimation.setFillAfter(true);
        animationSet.addAnimation(rotateAnimation);
        return animationSet;
    }

    /**
     * Static bridge that the anonymous section click listeners call to reach the private animation
     * builder.
     */
    public static final AnimationSet access$createExpandAnimation(TicketWalletFragment fragment, boolean expanded) {
        return fragment.createExpandAnimation(expanded);
    }

    /**
     * Used once the camera has been denied and the system will no longer prompt; the user can jump
     * to the app's settings page or just cancel.
     */
    private final void showCameraPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.camera_permission_required_title);
        builder.setMessage(R.string.ticket_wallet_camera_permission_denied);
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // Opens this app's page in the system settings so the permission can be granted there.
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                Activity activity = TicketWalletFragment.this.requireActivity();
                intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                // A new task keeps the settings screen off this app's back stack, and
                // exclude-from-recents plus no-history keep it from lingering after the user
                // leaves it.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                TicketWalletFragment.this.startActivity(intent);
                dialog.dismiss();
            }
        });
        // A null listener still closes the dialog on cancel, with no further action.
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.show();
    }

    public static final void access$showCameraPermissionDeniedDialog(TicketWalletFragment fragment) {
        fragment.showCameraPermissionDeniedDialog();
    }

    private final void showConnectionError() {
        // Both the empty panel and the content are hidden, so the snackbar alone explains the
        // blank screen.
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.wallet_empty);
        linearLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.wallet_content);
        relativeLayout.setVisibility(View.GONE);
        // Created only once and anchored to wallet_content; if that lookup gives null an exception
        // is thrown, so this must run while the view exists.
        if (this.connectionSnackbar == null) {
            RelativeLayout relativeLayout2 = (RelativeLayout) findCachedViewById(R.id.wallet_content);
            if (relativeLayout2 != null) {
                this.connectionSnackbar = Snackbar.make(relativeLayout2, R.string.generic_error_connection_message, Snackbar.LENGTH_INDEFINITE);
            } else {
                throw new NullPointerException();
            }
        }
        Snackbar snackbar = this.connectionSnackbar;
        if (snackbar != null) {
            snackbar.show();
        }
    }

    /**
     * Adds up the per-ticket counts: values 2 and 3 give 5, an empty collection gives 0, and a
     * total past Integer.MAX_VALUE wraps around.
     */
    private final int sumCounts(Collection<Integer> collection) {
        int sum = 0;
        for (Number number : collection) {
            sum += number.intValue();
        }
        return sum;
    }

    /**
     * The empty panel and the content always take opposite states; loggedIn independently picks
     * which of the two no-tickets graphics is shown.
     */
    private final void updateEmptyState(boolean empty, boolean loggedIn) {
        LinearLayout linearLayout = (LinearLayout) findCachedViewById(R.id.wallet_empty);
        linearLayout.setVisibility(empty ? View.VISIBLE : View.GONE);
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.wallet_content);
        relativeLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
        ImageView imageView = (ImageView) findCachedViewById(R.id.ticket_wallet_no_tickets_ticket_logged_in);
        imageView.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
        RelativeLayout relativeLayout2 = (RelativeLayout) findCachedViewById(R.id.ticket_wallet_no_tickets_ticket_logged_out);
        relativeLayout2.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
    }

    @Override
    public void refreshView() {
        // Only the cached entries go; the map itself is kept for the next view's lookups.
        HashMap hashMap = this.findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        return inflater.inflate(R.layout.fragment_ticket_wallet, group, false);
    }

    /**
     * Only checks; it never prompts. The prompt is in requestCameraPermission.
     */
    @Override
    public boolean hasCameraPermission() {
        // RxPermissions answers from the current grant state and returns at once.
        return new RxPermissions(requireActivity()).isGranted("android.permission.CAMERA");
    }

    @Override
    public void showTicketSections(Map<Ticket, Integer> activeTickets, Map<Ticket, Integer> inactiveTickets, Map<Ticket, Integer> archivedTickets, boolean loggedIn) {
        // Ending the refresh first makes the content-and-empty container visible before its
        // children are set.
        setRefreshing(false);
        // The empty state appears only when all three maps are empty; one ticket in any section
        // shows the content instead.
        updateEmptyState(activeTickets.isEmpty() && inactiveTickets.isEmpty() && archivedTickets.isEmpty(), loggedIn);
        // The active list has no empty label or count bar of its own; it simply receives the map,
        // which may be empty.
        getActiveListAdapter().setTickets(activeTickets);
        getInactiveListAdapter().setTickets(inactiveTickets);
        TextView textView = (TextView) findCachedViewById(R.id.wallet_inactive_empty_list);
        // For the inactive and archived sections the empty label and the list swap visibility, and
        // the section bar shows either its empty text or the ticket total.
        textView.setVisibility(inactiveTickets.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.wallet_inactive_list);
        recyclerView.setVisibility(inactiveTickets.isEmpty() ? View.GONE : View.VISIBLE);
        TextView textView2 = (TextView) findCachedViewById(R.id.wallet_inactive_bar);
        // The total counts copies, not keys: two tickets mapped to 1 and 3 give a bar reading 4,
        // not 2.
        textView2.setText(inactiveTickets.isEmpty()
                ? getString(R.string.ticket_wallet_inactive_bar_empty)
                : getString(R.string.ticket_wallet_inactive_bar, Integer.valueOf(sumCounts(inactiveTickets.values()))));
        getArchivedListAdapter().setTickets(archivedTickets);
        TextView textView3 = (TextView) findCachedViewById(R.id.wallet_archived_empty_list);
        textView3.setVisibility(archivedTickets.isEmpty() ? View.VISIBLE : View.GONE);
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.wallet_archived_list);
        recyclerView2.setVisibility(!archivedTickets.isEmpty() ? View.VISIBLE : View.GONE);
        TextView textView4 = (TextView) findCachedViewById(R.id.wallet_archived_bar);
        textView4.setText(archivedTickets.isEmpty()
                ? getString(R.string.ticket_wallet_archived_bar_empty)
                : getString(R.string.ticket_wallet_archived_bar, Integer.valueOf(sumCounts(archivedTickets.values()))));
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Every adapter reports item clicks to the presenter, and each listener is set before its
        // adapter is attached to a list.
        getActiveListAdapter().setListener(getPresenter());
        RecyclerView recyclerView = (RecyclerView) findCachedViewById(R.id.wallet_active_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView2 = (RecyclerView) findCachedViewById(R.id.wallet_active_list);
        recyclerView2.setAdapter(getActiveListAdapter());
        RecyclerView recyclerView3 = (RecyclerView) findCachedViewById(R.id.wallet_active_list);
        // Nested scrolling is off so the list does not take scroll gestures itself and scrolling
        // is left to its parent.
        recyclerView3.setNestedScrollingEnabled(false);
        getInactiveListAdapter().setListener(getPresenter());
        RecyclerView recyclerView4 = (RecyclerView) findCachedViewById(R.id.wallet_inactive_list);
        recyclerView4.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView5 = (RecyclerView) findCachedViewById(R.id.wallet_inactive_list);
        recyclerView5.setAdapter(getInactiveListAdapter());
        RecyclerView recyclerView6 = (RecyclerView) findCachedViewById(R.id.wallet_inactive_list);
        recyclerView6.setNestedScrollingEnabled(false);
        ((LinearLayout) findCachedViewById(R.id.wallet_inactive_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FrameLayout content = (FrameLayout) TicketWalletFragment.this.findCachedViewById(R.id.wallet_inactive_content);
                FrameLayout currentContent = (FrameLayout) TicketWalletFragment.this.findCachedViewById(R.id.wallet_inactive_content);
                // Flips the section between open and closed.
                content.setVisibility(currentContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageView expandIcon = (ImageView) TicketWalletFragment.this.findCachedViewById(R.id.wallet_inactive_bar_expand);
                TicketWalletFragment fragment = TicketWalletFragment.this;
                FrameLayout toggledContent = (FrameLayout) fragment.findCachedViewById(R.id.wallet_inactive_content);
                // The arrow direction follows the visibility just set: opening runs 0 to 180
                // degrees, closing 180 to 360.
                expandIcon.startAnimation(TicketWalletFragment.access$createExpandAnimation(fragment, toggledContent.getVisibility() == View.VISIBLE));
            }
        });
        getArchivedListAdapter().setListener(getPresenter());
        RecyclerView recyclerView7 = (RecyclerView) findCachedViewById(R.id.wallet_archived_list);
        recyclerView7.setLayoutManager(new LinearLayoutManager(getContext()));
        RecyclerView recyclerView8 = (RecyclerView) findCachedViewById(R.id.wallet_archived_list);
        recyclerView8.setAdapter(getArchivedListAdapter());
        RecyclerView recyclerView9 = (RecyclerView) findCachedViewById(R.id.wallet_archived_list);
        recyclerView9.setNestedScrollingEnabled(false);
        ((LinearLayout) findCachedViewById(R.id.wallet_archived_layout)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                FrameLayout content = (FrameLayout) TicketWalletFragment.this.findCachedViewById(R.id.wallet_archived_content);
                FrameLayout currentContent = (FrameLayout) TicketWalletFragment.this.findCachedViewById(R.id.wallet_archived_content);
                content.setVisibility(currentContent.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                ImageView expandIcon = (ImageView) TicketWalletFragment.this.findCachedViewById(R.id.wallet_archived_bar_expand);
                TicketWalletFragment fragment = TicketWalletFragment.this;
                FrameLayout toggledContent = (FrameLayout) fragment.findCachedViewById(R.id.wallet_archived_content);
                expandIcon.startAnimation(TicketWalletFragment.access$createExpandAnimation(fragment, toggledContent.getVisibility() == View.VISIBLE));
            }
        });
        ((Button) findCachedViewById(R.id.wallet_buy_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TicketWalletFragment.this.getPresenter().onBuyTicketsClicked();
            }
        });
        ((Button) findCachedViewById(R.id.wallet_claim_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TicketWalletFragment.this.getPresenter().onClaimVoucherClicked();
            }
        });
        ((Button) findCachedViewById(R.id.wallet_empty_buy_tickets)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TicketWalletFragment.this.getPresenter().onBuyTicketsClicked();
            }
        });
        ((Button) findCachedViewById(R.id.wallet_empty_claim_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                TicketWalletFragment.this.getPresenter().onClaimVoucherClicked();
            }
        });
        ((TextView) findCachedViewById(R.id.ticket_wallet_no_tickets_action)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The logged-out prompt starts login straight away without going through the
                // presenter.
                LoginActivity.Companion.start(TicketWalletFragment.this.requireActivity());
            }
        });
        timber.log.Timber.d("Ticket Wallet view created", new Object[0]);
        // The presenter starts last, after all lists and listeners are wired, so anything it
        // pushes back finds the views ready.
        getPresenter().onViewCreated();
    }

    @Override
    public void openExpiredPass(Ticket ticket) {
        ExpiredPassActivity.Companion.open(requireActivity(), ticket);
    }

    // Looks a view up once and keeps it cached until the view is destroyed.
    public View findCachedViewById(int id) {
        if (this.findViewCache == null) {
            this.findViewCache = new HashMap();
        }
        // A cached null counts as a miss, so an id that was not found is looked up again on each
        // call.
        View view = (View) this.findViewCache.get(Integer.valueOf(id));
        if (view == null) {
            View root = getView();
            // Before the view exists or after it is gone there is no root, so null is returned and
            // nothing is cached; callers in this class cast and use the result directly and so
            // depend on running while the view exists.
            if (root == null) {
                return null;
            }
            view = root.findViewById(id);
            this.findViewCache.put(Integer.valueOf(id), view);
        }
        return view;
    }

    @Override
    public void openBoardingPass(Ticket ticket) {
        BoardingPassActivity.Companion.start(requireActivity(), ticket);
    }

    @Override
    public void showBuyFlow(TicketType ticketType) {
        CheckoutActivity.Companion.start(requireActivity(), ticketType);
    }

    @Override
    public void openTicketDetails(Ticket ticket) {
        TicketDetailsActivity.Companion.open(requireActivity(), ticket);
    }

    @Override
    public void openWebPage(String url) {
        WebViewActivity.Companion.start(requireActivity(), url);
    }

    @Override
    public void showActivateDialog(Ticket ticket) {
        FragmentActivity activity = requireActivity();
        ActivationOrigin origin = ActivationOrigin.TICKET_LIST;
        new ActivateTicketDialog(activity, ticket, origin, null, 8, null).show();
    }

    @Override
    public void setButtonsEnabled(boolean connected, boolean loggedIn) {
        // Clears all three sections to empty with the given login state, then reports the failure
        // below.
        setRefreshing(false);
        showTicketSections(MapsKt.emptyMap(), MapsKt.emptyMap(), MapsKt.emptyMap(), loggedIn);
        // Offline, the connection snackbar hides the empty state again and stays up; online, the
        // empty state stays visible under a long generic error snackbar.
        if (!connected) {
            showConnectionError();
            return;
        }
        RelativeLayout relativeLayout = (RelativeLayout) findCachedViewById(R.id.wallet_content);
        // Same rule as for the connection snackbar: a missing wallet_content throws instead of
        // showing anything.
        if (relativeLayout != null) {
            Snackbar.make(relativeLayout, R.string.generic_error_message, Snackbar.LENGTH_LONG).show();
        } else {
            throw new NullPointerException();
        }
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // The progress bar and the content container always take opposite states.
        ProgressBar progressBar = (ProgressBar) findCachedViewById(R.id.wallet_progress);
        int contentVisibility = 0;
        progressBar.setVisibility(refreshing ? View.VISIBLE : View.GONE);
        FrameLayout frameLayout = (FrameLayout) findCachedViewById(R.id.wallet_content_and_empty);
        if (refreshing) {
            // 0 and 8 are View.VISIBLE and View.GONE, so a refresh in progress hides the content.
            contentVisibility = 8;
        }
        frameLayout.setVisibility(contentVisibility);
    }

    @Override
    public void dialSupport() {
        // ACTION_DIAL only fills in the dialer with the support number; the user places the call,
        // so no call permission is required.
        startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + getString(R.string.uri_phone_number))));
    }

    @Override
    public void showInvalidTicketDialog() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        builder.setTitle("");
        builder.setMessage(getString(R.string.ticket_wallet_invalid_ticket));
        // The shared listener only closes the dialog; the presenter is not told.
        builder.setPositiveButton(getString(android.R.string.ok), InvalidTicketDismissListener.INSTANCE);
        builder.show();
    }

    @Override
    public void requestCameraPermission() {
        // The request prompts only when the permission is not yet granted, and the answer arrives
        // later through the consumer.
        Disposable subscribe = new RxPermissions(requireActivity()).request(new String[]{"android.permission.CAMERA"}).subscribe(new Consumer<Boolean>() {
            @Override
            public final void accept(Boolean granted) {
                // Denied without a rationale to show means the user chose "don't ask again".
                if (!ActivityCompat.shouldShowRequestPermissionRationale(TicketWalletFragment.this.requireActivity(), "android.permission.CAMERA") && !granted) {
                    TicketWalletFragment.access$showCameraPermissionDeniedDialog(TicketWalletFragment.this);
                    return;
                }
                // The presenter hears every other outcome: granted, or denied while the system can
                // still ask again.
                TicketWalletFragment.this.getPresenter().onCameraPermissionResult(granted);
            }
        });
        // The subscription joins the fragment's other subscriptions from getDisposables instead of
        // being held on its own.
        DisposableKt.addTo(subscribe, getDisposables());
    }

    @Override
    public void showBlockedDialog() {
        ButtonDialog.Factory companion = ButtonDialog.Companion;
        Context context = requireContext();
        // Confirm and dismiss each go to their own presenter handler; the lambdas return Unit
        // because the dialog takes Kotlin function values.
        ButtonDialog dialog = ButtonDialog.Factory.createHelplineDialog$default(companion, context, () -> {
            getPresenter().onBlockedDialogConfirmed();
            return Unit.INSTANCE;
        }, () -> {
            getPresenter().onBlockedDialogDismissed();
            return Unit.INSTANCE;
        }, null, 8, null);
        // Title and message are set on the built dialog before it is shown.
        String title = getString(R.string.ticket_wallet_blocked_title);
        dialog.setTitleText(title);
        String message = getString(R.string.ticket_wallet_blocked_desc);
        dialog.setMessageText(message);
        dialog.show();
    }

    /** The offline notice while it is shown: the 20 s refresh asks again, and one is enough. */
    private androidx.appcompat.app.AlertDialog retryDialog;

    @Override
    public void showRetry() {
        // A dismissed dialog fails isShowing, so once the user closes it the next call builds a
        // new one and the old reference is overwritten.
        if (retryDialog != null && retryDialog.isShowing()) {
            return;
        }
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(requireContext());
        builder.setTitle(getString(R.string.ticket_wallet_offline_title));
        builder.setMessage(getString(R.string.ticket_wallet_offline_desc));
        builder.setPositiveButton(getString(android.R.string.ok), OfflineDismissListener.INSTANCE);
        retryDialog = builder.show();
    }

    @Override
    public void openFindTicket() {
        FindTicketActivity.launcher.launch(requireActivity(), null);
    }

    @Override
    public void openClaimVoucher() {
        ClaimVoucherActivity.launcher.start(requireActivity());
    }

    @Override
    public void hideLoading() {
        // Dismissing keeps the snackbar instance, so a later connection error shows that same one
        // again.
        Snackbar snackbar = this.connectionSnackbar;
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        // The cache is cleared after the view is torn down; the adapters and presenter are not
        // reset and get reused when a new view is created.
        super.onDestroyView();
        refreshView();
    }

    private final TicketWalletAdapter getActiveListAdapter() {
        Lazy<TicketWalletAdapter> lazy = this.activeListAdapterDelegate;
        KProperty property = $$delegatedProperties[0];
        // The value comes from the lazy holder, which builds the adapter once and returns that
        // instance on every later call; the same holds for the two getters below.
        return lazy.getValue();
    }

    private final TicketWalletAdapter getArchivedListAdapter() {
        Lazy<TicketWalletAdapter> lazy = this.archivedListAdapterDelegate;
        KProperty property = $$delegatedProperties[2];
        return lazy.getValue();
    }

    private final TicketWalletAdapter getInactiveListAdapter() {
        Lazy<TicketWalletAdapter> lazy = this.inactiveListAdapterDelegate;
        KProperty property = $$delegatedProperties[1];
        return lazy.getValue();
    }

    @Override
    protected TicketWalletPresenter getPresenter() {
        Lazy<TicketWalletPresenter> lazy = this.presenterDelegate;
        KProperty property = $$delegatedProperties[3];
        // Returns the one presenter built for this fragment, so every view and click handler talks
        // to the same instance.
        return lazy.getValue();
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Creates the fragment with no arguments bundle; everything it shows arrives later through
         * the screen methods.
         */
        public final TicketWalletFragment newInstance() {
            return new TicketWalletFragment();
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
