/*
 * Turns raw card number text into its displayed, grouped form.
 */
package com.evvalio.tickets.ui.bottombarnavigation.swift.edit;

public interface SwiftNumberFormatter {
	String format(CharSequence str);
}
