/*
 * Email and password pair with no JSON annotations or builder. Both values stay non-null at
 * construction and after every set, since the constructor and setters throw on null.
 */
package com.evvalio.tickets.data.model.templates;

import kotlin.jvm.internal.Intrinsics;

public final class LoginTemplate {
    private String emailAddress;
    private String password;

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final void setEmailAddress(String emailAddress) {
        Intrinsics.checkParameterIsNotNull(emailAddress, "<set-?>");
        this.emailAddress = emailAddress;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        Intrinsics.checkParameterIsNotNull(password, "<set-?>");
        this.password = password;
    }

    /**
     * Checks emailAddress before password, so if both are null the error names emailAddress.
     */
    public LoginTemplate(String emailAddress, String password) {
        Intrinsics.checkParameterIsNotNull(emailAddress, "emailAddress");
        Intrinsics.checkParameterIsNotNull(password, "password");
        this.emailAddress = emailAddress;
        this.password = password;
    }
}
