package com.evvalio.tickets.rx;

/**
 * Truncates toward zero. An overflowing product stops at the int limit. NaN becomes 0.
 */
public final class TruncateKt {
    // Cuts off (without rounding) every digit past the given number of decimal places.
    public static final double truncate(double $this$truncate, int decimalPlace) {
        // For decimalPlace 2 the multiplier is 100.
        double multiplier = Math.pow(10.0, (double)decimalPlace);
        
        // The int cast drops the fraction: truncate(3.147, 2) gives 314.7, then 314, then 3.14.
        // For -2.56 at one place it gives -25.6, then -25, then -2.5.
        return (double)((int)($this$truncate * multiplier)) / multiplier;
    }
}
