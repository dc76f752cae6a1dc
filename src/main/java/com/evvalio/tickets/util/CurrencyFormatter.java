/*
 * Formats Double and Float amounts as UK currency strings through one shared NumberFormat, reached
 * through the single INSTANCE because the constructor is private.
 */
package com.evvalio.tickets.util;

import java.text.NumberFormat;
import java.util.Locale;

public final class CurrencyFormatter {
    public static final CurrencyFormatter INSTANCE = new CurrencyFormatter();
    private static final NumberFormat formatter = NumberFormat.getCurrencyInstance(Locale.UK);

    private CurrencyFormatter() {
    }

    /**
     * For example, 1234.5 prints as £1,234.50.
     */
    public final String formatCurrency(Double d) {
        String value = formatter.format(d);
        return value;
    }

    public final String formatCurrency(Float f) {
        String value = formatter.format(f);
        return value;
    }
}
