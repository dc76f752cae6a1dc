/*
 * Screen where the user types a card number and submits it to AddSwiftCardPresenterImpl, which
 * reports back through AddSwiftCardView to show loading, errors, a snackbar or the confirmation
 * screen. A CardNumberTextWatcher rewrites the field's text into grouped form on each change. It
 * reports every change back through CardNumberInput, and the activity forwards it to the presenter
 * so a shown invalid-number error can be cleared. Views are looked up through findCachedView,
 * which memoises findViewById. On pause the presenter's subscriptions are cleared, and finishing
 * hides the keyboard first.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.AppCompatEditText;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.evvalio.tickets.R;
import com.evvalio.tickets.ui.BaseScreen;
import com.evvalio.tickets.ui.bottombarnavigation.swift.confirm.SwiftCardAddedActivity;
import com.evvalio.tickets.ui.common.KeyboardUtils;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

/**
 * Lets the user add a Swift Card by entering its card number.
 */
public final class AddSwiftCardActivity extends BaseScreen<AddSwiftCardPresenter> implements AddSwiftCardView, CardNumberInput {

	/**
	 * Built with this activity as its CardNumberInput, so it calls back getCardNumberText and
	 * onInputChanged; it does nothing until onCreate attaches it to the number field.
	 */
	public TextWatcher numberTextWatcher = new CardNumberTextWatcher(this, new SwiftCardNumberFormatter());
	/**
	 * Maps view ids to views found by findCachedView; created lazily on the first lookup.
	 */
	private HashMap _$_findViewCache;

	static {
		new Companion(null);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_swift_card);
		// Flag value 6 sets bits 2 and 4 of the presenter's default-argument constructor, so both
		// null arguments are replaced by the connectivity monitor and swift manager from the
		// service singletons.
		setPresenter(new AddSwiftCardPresenterImpl(this, null, null, 6, null));

		// Must come after setContentView, because findCachedView looks the toolbar up in the
		// inflated layout; the action bar configured below is this toolbar.
		setSupportActionBar((Toolbar) findCachedView(R.id.add_swift_card_toolbar));

		androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			// The up button shows a close icon; pressing it reaches onOptionsItemSelected as
			// android.R.id.home, which finishes the screen.
			actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
			actionBar.setTitle(getString(R.string.add_existing_swift_card));
			Drawable background = androidx.core.content.ContextCompat.getDrawable(getApplicationContext(), R.drawable.background_gradient);
			actionBar.setBackgroundDrawable(background);
		}

		// The same bold font goes to both the label layout and the edit text; after that the
		// formatting watcher is attached and the field made focusable.
		Typeface typeface = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.titillium_web_bold);
		((TextInputLayout) findCachedView(R.id.add_swift_card_number_layout)).setTypeface(typeface);
		((TextInputEditText) findCachedView(R.id.add_swift_card_number)).setTypeface(typeface);

		((TextInputEditText) findCachedView(R.id.add_swift_card_number)).addTextChangedListener(numberTextWatcher);
		((TextInputEditText) findCachedView(R.id.add_swift_card_number)).setFocusable(true);

		((ImageView) findCachedView(R.id.add_swift_card_number_complete)).setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				// Tapping the complete icon sends the field's current text as a String to the
				// presenter, which checks connectivity, validates and submits it.
				AddSwiftCardPresenter presenter = getPresenter();
				AppCompatEditText add_swift_card_number = (TextInputEditText) findCachedView(R.id.add_swift_card_number);
				Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number, "add_swift_card_number");
				presenter.submitCardNumber(String.valueOf(add_swift_card_number.getText()));
			}
		});
	}

	/**
	 * Returns the live Editable of the number field so CardNumberTextWatcher can replace its
	 * contents in place; a null text throws NullPointerException instead of returning.
	 */
	@Override
	public Editable getCardNumberText() {
		AppCompatEditText add_swift_card_number = (TextInputEditText) findCachedView(R.id.add_swift_card_number);
		Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number, "add_swift_card_number");
		Editable text = add_swift_card_number.getText();
		if (text != null) {
			return text;
		}
		Intrinsics.throwNpe();
		throw null;
	}

	/**
	 * Fades the error bar to 0.9 alpha with the invalid-number message and turns the number text
	 * orange; clearError undoes both.
	 */
	@Override
	public void showInvalidNumber() {
		TextView add_swift_card_error_bar = (TextView) findCachedView(R.id.add_swift_card_error_bar);
		Intrinsics.checkExpressionValueIsNotNull(add_swift_card_error_bar, "add_swift_card_error_bar");
		add_swift_card_error_bar.setText(getString(R.string.swift_card_number_invalid));
		((TextView) findCachedView(R.id.add_swift_card_error_bar)).animate().alpha(0.9f);
		((TextInputEditText) findCachedView(R.id.add_swift_card_number)).setTextColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.orange_banner));
	}

	/**
	 * Shows any string resource in the error bar like showInvalidNumber, but leaves the number's
	 * text colour unchanged.
	 */
	@Override
	public void showError(int messageRes) {
		TextView add_swift_card_error_bar = (TextView) findCachedView(R.id.add_swift_card_error_bar);
		Intrinsics.checkExpressionValueIsNotNull(add_swift_card_error_bar, "add_swift_card_error_bar");
		add_swift_card_error_bar.setText(getString(messageRes));
		((TextView) findCachedView(R.id.add_swift_card_error_bar)).animate().alpha(0.9f);
	}

	/**
	 * Fades the error bar out rather than hiding it, so its old text stays in place at zero alpha,
	 * and restores the primary text colour.
	 */
	@Override
	public void clearError() {
		((TextView) findCachedView(R.id.add_swift_card_error_bar)).animate().alpha(0.0f);
		((TextInputEditText) findCachedView(R.id.add_swift_card_number)).setTextColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.text_primary));
	}

	/**
	 * Opens the confirmation screen, then finishes this one, so this form is no longer on the back
	 * stack.
	 */
	@Override
	public void onCardAdded() {
		SwiftCardAddedActivity.Companion.start(this);
		finish();
	}

	@Override
	public void showSnackbar(int message) {
		// Anchored to the number layout; the message is a string resource id, shown for
		// Snackbar.LENGTH_LONG in white text.
		Snackbar snackbar2 = Snackbar.make((TextInputLayout) findCachedView(R.id.add_swift_card_number_layout), message, Snackbar.LENGTH_LONG);
		snackbar2.setTextColor(androidx.core.content.ContextCompat.getColor(getBaseContext(), R.color.text_white));
		snackbar2.show();
	}

	/**
	 * true shows the progress bar and disables both the complete icon and the number field while a
	 * request runs; false hides the bar with GONE and re-enables both. A null argument throws
	 * NullPointerException.
	 */
	@Override
	public void setLoading(final Boolean loading) {
		if (loading == null) {
			Intrinsics.throwNpe();
			throw null;
		} else if (loading.booleanValue()) {
			ProgressBar add_swift_card_progress_bar = (ProgressBar) findCachedView(R.id.add_swift_card_progress_bar);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_progress_bar, "add_swift_card_progress_bar");
			add_swift_card_progress_bar.setVisibility(View.VISIBLE);
			ImageView add_swift_card_number_complete = (ImageView) findCachedView(R.id.add_swift_card_number_complete);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number_complete, "add_swift_card_number_complete");
			add_swift_card_number_complete.setEnabled(false);
			AppCompatEditText add_swift_card_number = (TextInputEditText) findCachedView(R.id.add_swift_card_number);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number, "add_swift_card_number");
			add_swift_card_number.setEnabled(false);
		} else {
			ProgressBar add_swift_card_progress_bar2 = (ProgressBar) findCachedView(R.id.add_swift_card_progress_bar);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_progress_bar2, "add_swift_card_progress_bar");
			add_swift_card_progress_bar2.setVisibility(View.GONE);
			ImageView add_swift_card_number_complete2 = (ImageView) findCachedView(R.id.add_swift_card_number_complete);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number_complete2, "add_swift_card_number_complete");
			add_swift_card_number_complete2.setEnabled(true);
			AppCompatEditText add_swift_card_number2 = (TextInputEditText) findCachedView(R.id.add_swift_card_number);
			Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number2, "add_swift_card_number");
			add_swift_card_number2.setEnabled(true);
		}
	}

	/**
	 * Handles only the home (close) button, by finishing; any other item goes to the superclass.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		Intrinsics.checkParameterIsNotNull(item, "item");
		if (item.getItemId() != android.R.id.home) {
			return super.onOptionsItemSelected(item);
		}
		finish();
		return true;
	}

	/**
	 * Shows the keyboard for the number field each time the screen resumes.
	 */
	@Override
	public void onResume() {
		super.onResume();
		KeyboardUtils keyboardUtils = KeyboardUtils.INSTANCE;
		TextInputEditText add_swift_card_number = (TextInputEditText) findCachedView(R.id.add_swift_card_number);
		Intrinsics.checkExpressionValueIsNotNull(add_swift_card_number, "add_swift_card_number");
		keyboardUtils.showKeyboard(add_swift_card_number, this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Clears the presenter's view disposables, to which both the connectivity watch and any
		// add-card request are passed.
		getPresenter().disposeSubscriptions();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * Hides the keyboard for the focused view before the activity closes.
	 */
	@Override
	public void finish() {
		KeyboardUtils.INSTANCE.hideKeyboardForFocus(this);
		super.finish();
	}

	/**
	 * Called by CardNumberTextWatcher after every text change, including the one caused by its own
	 * reformatting; forwarded so the presenter can clear an invalid-number error.
	 */
	@Override
	public void onInputChanged() {
		getPresenter().onInputChanged();
	}

	/**
	 * Looks a view up once and keeps it in the map; a null result is stored too but reads back
	 * like a missing key, so that id is looked up again on the next call.
	 */
	public View findCachedView(int i) {
		if (this._$_findViewCache == null) {
			this._$_findViewCache = new HashMap<>();
		}
		View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
		if (view == null) {
			view = findViewById(i);
			this._$_findViewCache.put(Integer.valueOf(i), view);
		}
		return view;
	}

	/**
	 * Opens the add-card form.
	 */
	public static void start(android.app.Activity activity) {
		// Starts the form with a plain intent that carries no extras.
		activity.startActivity(new android.content.Intent(activity, AddSwiftCardActivity.class));
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
