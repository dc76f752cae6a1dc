package com.evvalio.tickets.data.model.templates;

import l.z.d.h_2;

/**
 * Both values are required at construction, with no builder. They are stored exactly as passed,
 * with no trimming or formatting here.
 */
public final class LoginTemplate {
    private String emailAddress;
    private String password;

    public final String getEmailAddress() {
        return this.emailAddress;
    }

    public final void setEmailAddress(String emailAddress) {
        h_2.b(emailAddress, "<set-?>");
        this.emailAddress = emailAddress;
    }

    public final String getPassword() {
        return this.password;
    }

    public final void setPassword(String password) {
        h_2.b(password, "<set-?>");
        this.password = password;
    }

    public LoginTemplate(String emailAddress, String password) {
        h_2.b(emailAddress, "emailAddress");
        h_2.b(password, "password");
        this.emailAddress = emailAddress;
        this.password = password;
    }
}
