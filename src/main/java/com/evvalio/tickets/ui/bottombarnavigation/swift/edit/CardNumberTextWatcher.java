/*
 * Reformats card number input as it is typed. On each change the formatter's result replaces the
 * whole field text through CardNumberInput when it differs, and the input is then told that a
 * change happened.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import android.text.Editable;
import android.text.TextWatcher;

import kotlin.jvm.internal.Intrinsics;

public final class CardNumberTextWatcher implements TextWatcher {
	private final CardNumberInput view;

	private final SwiftNumberFormatter formatter;

	public CardNumberTextWatcher(CardNumberInput watcher, SwiftNumberFormatter swiftNumberFormatter) {
		Intrinsics.checkParameterIsNotNull(watcher, "watcher");
		Intrinsics.checkParameterIsNotNull(swiftNumberFormatter, "swiftNumberFormatter");
		this.view = watcher;
		this.formatter = swiftNumberFormatter;
	}

	private final boolean differs(String str, String str2) {
		return !Intrinsics.areEqual((Object) str, (Object) str2);
	}

	@Override
	public void onTextChanged(CharSequence ipStr, int i, int i2, int i3) {
		Intrinsics.checkParameterIsNotNull(ipStr, "ipStr");
		String formatted = this.formatter.format(ipStr);
		// The replace fires this watcher again; that nested pass finds the text already formatted
		// and makes no replace, which ends the chain.
		if (differs(ipStr.toString(), formatted)) {
			this.view.getCardNumberText().replace(0, this.view.getCardNumberText().length(), formatted);
		}
		// Called for every change, including the nested one caused by the replace.
		this.view.onInputChanged();
	}

	@Override
	public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
		Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
	}

	@Override
	public void afterTextChanged(Editable editable) {
		Intrinsics.checkParameterIsNotNull(editable, "editable");
	}
}
