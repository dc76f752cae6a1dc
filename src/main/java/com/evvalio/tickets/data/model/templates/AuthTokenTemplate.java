package com.evvalio.tickets.data.model.templates;

import g.d.e.v.c;

import l.z.d.e_2;
import l.z.d.h_2;

/**
 * A builder is offered alongside the direct constructor. Both paths end in the public
 * single-argument constructor.
 */
public final class AuthTokenTemplate {
    @c("authToken")
    private String authToken;

    public final String getAuthToken() {
        return this.authToken;
    }

    public final void setAuthToken(String authToken) {
        h_2.b(authToken, "<set-?>");
        this.authToken = authToken;
    }

    public AuthTokenTemplate(String authToken) {
        h_2.b(authToken, "authToken");
        this.authToken = authToken;
    }

    /**
     * The marker is never read. build() passes null to reach the private Builder constructor.
     */
    public AuthTokenTemplate(Builder builder, e_2 marker) {
        this(builder);
    }

    private AuthTokenTemplate(Builder builder) {
        this(builder.getAuthToken());
    }

    public static final class Builder {
        /**
         * Defaults to "", so build() without authToken(...) gives an empty token rather than
         * failing.
         */
        private String authToken = "";

        public final String getAuthToken() {
            return this.authToken;
        }

        public final void setAuthToken(String authToken) {
            h_2.b(authToken, "<set-?>");
            this.authToken = authToken;
        }

        public final AuthTokenTemplate.Builder authToken(String authToken) {
            h_2.b(authToken, "authToken");
            this.authToken = authToken;
            return this;
        }

        public final AuthTokenTemplate build() {
            return new AuthTokenTemplate(this, (e_2)null);
        }
    }
}
