package com.evvalio.tickets.repository;

import android.text.TextUtils;

public final class Validator {
    public static final Validator INSTANCE = new Validator();

    private Validator() {
    }

    // Returns true when the number is empty or does not have the expected length (21 for the long form, 18 otherwise).
    public final boolean isInvalidCardNumber(String number, boolean longNumber) {
        // TextUtils.isEmpty treats null as empty, so a null number is invalid and length() is
        // never reached.
        if (longNumber) {
            return TextUtils.isEmpty(number) || number.length() != 21;
        } else {
            return TextUtils.isEmpty(number) || number.length() != 18;
        }
    }

    public final double remainingRadius(double distance) {
        // For example, a distance of 20 leaves 30. Distances above 50 give a negative result.
        return 50.0d - distance;
    }

    public final boolean isOverAgeThreshold(int age) {
        // The bound is inclusive: 6 passes and 5 does not.
        return age >= 6;
    }
}
