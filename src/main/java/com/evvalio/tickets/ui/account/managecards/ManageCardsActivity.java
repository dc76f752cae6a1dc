/*
 * Shows a user's saved payment cards in a list, with a progress bar, an empty-state text and a
 * remove action on each card. onCreate creates the presenter and wires the toolbar and the lazily
 * created adapter. It then asks the presenter to load cards for the user id passed in the
 * launching intent. The presenter answers through the ManageCardsView methods; remove taps go to
 * the presenter's onRemoveCard, and confirming the dialog from showRemoveConfirmation calls
 * removeCard. Views are looked up through findViewCached, which keeps each found view in a map
 * keyed by id.
 */
package com.evvalio.tickets.ui.account.managecards;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.evvalio.tickets.R;
import com.evvalio.tickets.data.model.PaymentCard;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.activation.ActivationDialog;

import java.util.HashMap;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ManageCardsActivity extends BaseScreen<ManageCardsPresenter> implements ManageCardsView {

    /**
     * Key under which Companion.start stores the user id and onCreate reads it back.
     */
    private static final String EXTRA_USER_ID = "user_id.str";

    /**
     * Built on the first getCardsAdapter call and then reused, so the adapter that gets the
     * callback in onCreate is the same one given to the list.
     */
    private final Lazy<ManageCardsAdapter> cardsAdapterLazy = LazyKt.lazy(new Function0<ManageCardsAdapter>() {
        @Override
        public ManageCardsAdapter invoke() {
            return new ManageCardsAdapter(ManageCardsActivity.this);
        }
    });

    /**
     * Card adapter.
     */
    private ManageCardsAdapter getCardsAdapter() {
        return cardsAdapterLazy.getValue();
    }

    @Override
    public void showCards(List<PaymentCard> data) {
        // Hides the progress bar, then toggles the views: an empty list shows the text and hides
        // the list, and a non-empty one does the reverse.
        showProgress(false);

        TextView manage_cards_empty = (TextView) findViewCached(R.id.manage_cards_empty);
        manage_cards_empty.setVisibility(data.isEmpty() ? View.VISIBLE : View.GONE);

        RecyclerView manage_cards_list = (RecyclerView) findViewCached(R.id.manage_cards_list);
        manage_cards_list.setVisibility(data.isEmpty() ? View.GONE : View.VISIBLE);

        getCardsAdapter().setCards(data);
    }

    @Override
    public void showProgress(boolean loading) {
        ProgressBar manage_cards_progress = (ProgressBar) findViewCached(R.id.manage_cards_progress);
        manage_cards_progress.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set before anything uses getPresenter, since the remove callback and loadCards below
        // both need it.
        setPresenter(new PaymentCardsPresenter(this, null, 2, null));

        setContentView(R.layout.activity_manage_cards);

        // findViewCached can only find views after setContentView above.
        setSupportActionBar((Toolbar) findViewCached(R.id.manage_cards_toolbar));

        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
            supportActionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            supportActionBar.setTitle(getString(R.string.manage_cards_title));
            supportActionBar.setBackgroundDrawable(androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.background_gradient));
        }

        // Remove taps on any row call the presenter's onRemoveCard with that row's card.
        getCardsAdapter().setOnRemoveClick(new RemoveCardReference(getPresenter()));

        RecyclerView manage_cards_list = (RecyclerView) findViewCached(R.id.manage_cards_list);
        manage_cards_list.setLayoutManager(new LinearLayoutManager(this));

        RecyclerView manage_cards_list2 = (RecyclerView) findViewCached(R.id.manage_cards_list);
        manage_cards_list2.setAdapter(getCardsAdapter());

        // getStringExtra gives null when the activity was started without the extra.
        getPresenter().loadCards(getIntent().getStringExtra(EXTRA_USER_ID));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void showRemoveConfirmation(final PaymentCard card) {
        String generic_confirm = getString(R.string.manage_cards_remove);

        final Function0<Unit> confirmAction = new Function0<Unit>() {
            @Override
            public Unit invoke() {
                // Runs only when the dialog's OK action is invoked, and it uses the card passed to
                // this method.
                getPresenter().removeCard(card);
                return Unit.INSTANCE;
            }
        };
        Function0<Unit> ok = confirmAction;
        ActivationDialog activationDialog = new ActivationDialog(this, generic_confirm, "", false, ok, null);

        String generic_confirm2 = getString(R.string.generic_confirm);

        // Replaces the OK label with the generic confirm text before the dialog is shown.
        activationDialog.setOkText(generic_confirm2);

        activationDialog.show();
    }

    @Override
    public void showError() {
        Snackbar.make((RelativeLayout) findViewCached(R.id.manager_cards_content), R.string.generic_error_message, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Launch view.
     */
    public static final class Companion {

        /**
         * Launching through here puts the user id under EXTRA_USER_ID, where onCreate looks for
         * it.
         */
        public final void start(Context context, String userId) {
            Intent intent = new Intent(context, ManageCardsActivity.class);
            intent.putExtra(EXTRA_USER_ID, userId);

            context.startActivity(intent);
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    private HashMap _$_findViewCache;

    /**
     * The first lookup of an id calls findViewById and stores the result, and later lookups return
     * the stored view. A null result is stored too, but because get returns null for it, the next
     * call looks the view up again.
     */
    public View findViewCached(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return (View) view;
    }

    public static final Companion Companion = new Companion(null);
}
