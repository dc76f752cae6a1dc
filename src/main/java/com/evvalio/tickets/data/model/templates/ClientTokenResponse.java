package com.evvalio.tickets.data.model.templates;

import g.d.e.v.c;

import l.z.d.e_2;
import l.z.d.h_2;

/**
 * The same shape as AuthTokenTemplate: a direct constructor plus a builder that ends in it.
 */
public final class ClientTokenResponse {
    @c("clientToken")
    private String clientToken;

    public final String getClientToken() {
        return this.clientToken;
    }

    public final void setClientToken(String clientToken) {
        h_2.b(clientToken, "<set-?>");
        this.clientToken = clientToken;
    }

    public ClientTokenResponse(String clientToken) {
        h_2.b(clientToken, "clientToken");
        this.clientToken = clientToken;
    }

    /**
     * The marker is never read. build() passes null to reach the private Builder constructor.
     */
    public ClientTokenResponse(Builder builder, e_2 marker) {
        this(builder);
    }

    private ClientTokenResponse(Builder builder) {
        this(builder.getClientToken());
    }

    public static final class Builder {
        /**
         * Defaults to "", so build() without clientToken(...) gives an empty token.
         */
        private String clientToken = "";

        public final String getClientToken() {
            return this.clientToken;
        }

        public final void setClientToken(String clientToken) {
            h_2.b(clientToken, "<set-?>");
            this.clientToken = clientToken;
        }

        public final ClientTokenResponse.Builder clientToken(String clientToken) {
            h_2.b(clientToken, "clientToken");
            this.clientToken = clientToken;
            return this;
        }

        public final ClientTokenResponse build() {
            return new ClientTokenResponse(this, (e_2)null);
        }
    }
}
