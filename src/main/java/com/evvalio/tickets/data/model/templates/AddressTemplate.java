/*
 * Four-part postal address with no builder or JSON annotations. All four parts must be non-null at
 * construction and on every later set.
 */
package com.evvalio.tickets.data.model.templates;

import kotlin.jvm.internal.Intrinsics;

public final class AddressTemplate {
    private String line1;
    private String line2;
    private String city;
    private String postcode;

    public final String getLine1() {
        return this.line1;
    }

    public final void setLine1(String line1) {
        Intrinsics.checkParameterIsNotNull(line1, "<set-?>");
        this.line1 = line1;
    }

    public final String getLine2() {
        return this.line2;
    }

    /**
     * The same rule holds after construction: clearing line2 means setting it to an empty string.
     */
    public final void setLine2(String line2) {
        Intrinsics.checkParameterIsNotNull(line2, "<set-?>");
        this.line2 = line2;
    }

    public final String getCity() {
        return this.city;
    }

    public final void setCity(String city) {
        Intrinsics.checkParameterIsNotNull(city, "<set-?>");
        this.city = city;
    }

    public final String getPostcode() {
        return this.postcode;
    }

    public final void setPostcode(String postcode) {
        Intrinsics.checkParameterIsNotNull(postcode, "<set-?>");
        this.postcode = postcode;
    }

    /**
     * Throws on the first null in the order line1, line2, city, postcode. An address without a
     * second line needs an empty string for line2, not null.
     */
    public AddressTemplate(String line1, String line2, String city, String postcode) {
        Intrinsics.checkParameterIsNotNull(line1, "line1");
        Intrinsics.checkParameterIsNotNull(line2, "line2");
        Intrinsics.checkParameterIsNotNull(city, "city");
        Intrinsics.checkParameterIsNotNull(postcode, "postcode");
        this.line1 = line1;
        this.line2 = line2;
        this.city = city;
        this.postcode = postcode;
    }
}
