/*
 * Groups a card number with single spaces after the first 6 characters and then after each of the
 * next two groups of 4, editing a copy in passes until a pass changes nothing.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

import kotlin.jvm.internal.Intrinsics;

public final class SwiftCardNumberFormatter implements SwiftNumberFormatter {
	static {
		new Companion(null);
	}

	@Override
	public String format(final CharSequence input) {
		Intrinsics.checkParameterIsNotNull(input, "input");
		timber.log.Timber.d("\"%s\" original ", input);
		StringBuilder editor2 = new StringBuilder(input);
		int errorCount = 0;
		// Each pass makes at most one edit, because isUnformatted stops at the first check that
		// edits, and errorCount counts those edits. For example, "12345678901" gains a space at
		// index 6, then one at 11, giving "123456 7890 1" after two corrections.
		while (isUnformatted(editor2)) {
			errorCount++;
		}
		if (errorCount > 0) {
			timber.log.Timber.d("\"%s\" formatted, corrections %d ", input, Integer.valueOf(errorCount));
		}
		String sb = editor2.toString();
		Intrinsics.checkExpressionValueIsNotNull(sb, "editor.toString()");
		return sb;
	}

	/**
	 * Checks in order: the first space must be at index 6, then a separator at 6 once the length
	 * reaches 7, at 11 from length 12 and at 16 from length 17. Returns true as soon as one check
	 * inserts or deletes a character.
	 */
	private final boolean isUnformatted(StringBuilder editor) {
		return !removeMisplacedSpace(editor, 0, 6) || !ensureSeparator(editor, 7, 6, 11) || !ensureSeparator(editor, 12, 11, 16) || !ensureSeparator(editor, 17, 16, 16);
	}

	/**
	 * Returns true when the text is shorter than i. Otherwise it inserts a space at i2 if none is
	 * found from there on, or deletes the first space after i2 unless it sits at i3. The last call
	 * passes i3 equal to i2, so every space past index 16 is deleted.
	 */
	private final boolean ensureSeparator(StringBuilder stringBuilder, int i, int i2, int i3) {
		if (stringBuilder.length() < i) {
			return true;
		}
		if (stringBuilder.indexOf(" ", i2) == -1) {
			stringBuilder.insert(i2, " ");
			return false;
		}
		return removeMisplacedSpace(stringBuilder, i2 + 1, i3);
	}

	/**
	 * Deletes the first space at or after i unless it is exactly at i2; returns false only when it
	 * deleted one.
	 */
	private final boolean removeMisplacedSpace(StringBuilder stringBuilder, int i, int i2) {
		int indexOf = stringBuilder.indexOf(" ", i);
		if (indexOf == -1 || indexOf == i2) {
			return true;
		}
		stringBuilder.deleteCharAt(indexOf);
		return false;
	}

	public static final class Companion {
		private Companion() {
		}

		public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
			this();
		}
	}
}
